/*
 * The bottom scope of a chain: it wraps the given resource registry and service manager in child
 * instances, takes the message dispatcher directly, and refuses to close.
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.infrastructure.event.IMessageDispatcher;
import com.ec.bpm.infrastructure.resource.IResourceProviderRegistry;
import com.ec.bpm.infrastructure.resource.ResourceProviderRegistry;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.infrastructure.service.ServiceManager;

final class RootScope extends Scope {
    public RootScope(IResourceProviderRegistry resourceScopeProviderRegistry, IServiceManager services, IMessageDispatcher messageDispatcher) {
        super(
            ResourceProviderRegistry.createWithParent(resourceScopeProviderRegistry),
            ServiceManager.createWithParent(services),
            messageDispatcher
        );
    }

    /**
     * Both close hooks throw UnsupportedOperationException; since Scope.close calls them inside a
     * try, the scope is still marked closed and its interceptors still run before the exception
     * propagates.
     */
    @Override
    protected Object onClose(Object o) {
        this.notifyCannotClose();
        return o;
    }

    @Override
    protected void onClose(Throwable t) {
        this.notifyCannotClose();
    }

    private void notifyCannotClose() {
        throw new UnsupportedOperationException("Cannot close a root context.");
    }
}
