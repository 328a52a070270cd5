/*
 * Callbacks a scope makes on init and on close, with the result or the exception.
 */
package com.ec.bpm.infrastructure.sandbox;

public interface IScopeInterceptor {
    void onInit(Scope<?> scope);
    void onClosed(Scope<?> scope, Object result);
    void onClosedWithEx(Scope<?> scope, Throwable ex);
}
