/*
 * A BpmException that keeps the scope in which the error arose, returned by scope().
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.BpmException;

public class ScopeException extends BpmException {

    private com.ec.bpm.infrastructure.sandbox.Scope scope;

    public ScopeException(com.ec.bpm.infrastructure.sandbox.Scope scope) {
        this.scope = scope;
    }

    public ScopeException(com.ec.bpm.infrastructure.sandbox.Scope scope, String message) {
        super(message);
        this.scope = scope;
    }

    public ScopeException(com.ec.bpm.infrastructure.sandbox.Scope scope, String message, Throwable cause) {
        super(message, cause);
        this.scope = scope;
    }

    /**
     * The default message names the scope's runtime class, so scope must not be null here.
     */
    public ScopeException(com.ec.bpm.infrastructure.sandbox.Scope scope, Throwable cause) {
        this(scope, "Error occurred in scope '" + scope.getClass().getName() + "'", cause);
        this.scope = scope;
    }

    public com.ec.bpm.infrastructure.sandbox.Scope scope() {
        return this.scope;
    }
}
