/*
 * Gives each thread its own ScopeStack as its sandbox, created lazily on that thread's first
 * getOrCreate call. All stacks share the registries and the service manager built once in the
 * constructor, each made as a child of the matching entry required from the arguments, while the
 * message dispatcher is used as given. Closing the factory closes the shared resource provider
 * registry and service manager, not the per-thread stacks.
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.infrastructure.event.IMessageDispatcher;
import com.ec.bpm.infrastructure.expattern.ExceptionPatternRegistry;
import com.ec.bpm.infrastructure.expattern.IExceptionPatternRegistry;
import com.ec.bpm.infrastructure.resource.IResourceProviderRegistry;
import com.ec.bpm.infrastructure.resource.ResourceProviderRegistry;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.infrastructure.service.ServiceManager;
import com.ec.bpm.util.model.IRegistry;

public final class PerThreadScopeStackFactory implements ISandboxFactory {

    /**
     * Holds at most one stack per thread; a thread that never calls getOrCreate has none.
     */
    public final ThreadLocal<ScopeStack> stack = new ThreadLocal<>();

    private final ResourceProviderRegistry resourceScopeProviders;
    private final ScopeInterceptorRegistry interceptorRegistry;
    private final ExceptionPatternRegistry exceptionPatternRegistry;
    private final IServiceManager serviceManager;
    private final IMessageDispatcher messageDispatcher;
    private final IScopeExtensionRegistry extensionRegistry;

    /**
     * Each lookup uses require, so construction needs all six types present in arguments.
     */
    public PerThreadScopeStackFactory(IRegistry arguments) {
        this.resourceScopeProviders = ResourceProviderRegistry.createWithParent((IResourceProviderRegistry) arguments.require(IResourceProviderRegistry.class));
        this.interceptorRegistry = ScopeInterceptorRegistry.createWithParent((IScopeInterceptorRegistry) arguments.require(IScopeInterceptorRegistry.class));
        this.exceptionPatternRegistry = ExceptionPatternRegistry.createWithParent((IExceptionPatternRegistry) arguments.require(IExceptionPatternRegistry.class));
        this.serviceManager = ServiceManager.createWithParent((IServiceManager) arguments.require(IServiceManager.class));
        this.extensionRegistry = ScopeExtensionRegistry.createWithParent((IScopeExtensionRegistry) arguments.require(IScopeExtensionRegistry.class));
        this.messageDispatcher = (IMessageDispatcher) arguments.require(IMessageDispatcher.class);
    }

    @Override
    public ISandbox getOrCreate() {
        if (this.stack.get() == null) {
            synchronized (this.stack) {
                if (this.stack.get() == null) {
                    this.stack.set(new ScopeStack(
                        this.interceptorRegistry,
                        this.resourceScopeProviders,
                        this.extensionRegistry,
                        this.exceptionPatternRegistry,
                        this.serviceManager,
                        this.messageDispatcher)
                    );
                }
            }
        }

        // Later calls from the same thread return the same stack instance.
        return this.stack.get();
    }

    /**
     * The interceptor, extension and exception-pattern registries and the dispatcher are not
     * closed here.
     */
    @Override
    public void close() {
        this.resourceScopeProviders.close();
        this.serviceManager.close();
    }
}
