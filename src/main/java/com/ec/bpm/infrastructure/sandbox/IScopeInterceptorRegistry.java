/*
 * Stores scope interceptors by scope type.
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.IMutable;

import java.util.List;

public interface IScopeInterceptorRegistry extends IMutable<IScopeInterceptorRegistry> {

    /**
     * Rejects a null scope, then looks up by the scope's runtime class rather than the static type
     * the caller holds.
     */
    default List<IScopeInterceptor> get(Scope scope) {
        Guard.argNotNull("scope", scope);
        return get(scope.getClass());
    }

    List<IScopeInterceptor> get(Class<? extends Scope> scopeType);

    void register(IScopeInterceptor interceptor, Class<? extends Scope> scopeType);

    void remove(Class<? extends Scope> scopeType);
}
