/*
 * Holds a container's root registries, its root service manager and its properties, and hands them
 * out unchanged. Each getter returns the field set in the constructor, and nothing reassigns those
 * fields, so repeated calls return the same object. Both lifecycle hooks, init and close, do
 * nothing here.
 */
package com.ec.bpm.infrastructure.container.services.impl;

import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.infrastructure.expattern.ExceptionPatternRegistry;
import com.ec.bpm.infrastructure.resource.IResourceProviderRegistry;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.sandbox.IScopeExtensionRegistry;
import com.ec.bpm.infrastructure.sandbox.IScopeInterceptorRegistry;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.util.PropertyAccessor;

import java.util.function.Supplier;

public class ContainerConfigService implements IContainerConfigService {

    /**
     * These references are set once in the constructor and are not checked for null, so a null
     * argument comes back as null from its getter.
     */
    private IResourceProviderRegistry rootResourceProviderRegistry;
    private IServiceManager rootServiceManager;
    private IScopeInterceptorRegistry rootInterceptorRegistry;
    private IScopeExtensionRegistry rootExtensionRegistry;
    private ExceptionPatternRegistry rootExceptionPatternRegistry;
    private PropertyAccessor properties;

    public ContainerConfigService(IResourceProviderRegistry rootResourceProviderRegistry,
                                  IServiceManager rootServiceManager,
                                  IScopeInterceptorRegistry rootInterceptorRegistry,
                                  IScopeExtensionRegistry rootExtensionRegistry,
                                  ExceptionPatternRegistry rootExceptionPatternRegistry,
                                  PropertyAccessor properties) {
        this.rootResourceProviderRegistry = rootResourceProviderRegistry;
        this.rootServiceManager = rootServiceManager;
        this.rootInterceptorRegistry = rootInterceptorRegistry;
        this.rootExtensionRegistry = rootExtensionRegistry;
        this.rootExceptionPatternRegistry = rootExceptionPatternRegistry;
        this.properties = properties;
    }

    /**
     * Ignores the sandbox supplier, because everything this service provides is already set by the
     * constructor.
     */
    @Override
    public void init(Supplier<ISandbox> sandboxSupplier) {

    }

    /**
     * Nothing is released here; the held registries and service manager are not closed by this
     * service.
     */
    @Override
    public void close() {

    }

    @Override
    public IResourceProviderRegistry rootResourceProviderRegistry() {
        return this.rootResourceProviderRegistry;
    }

    @Override
    public IServiceManager rootServiceManager() {
        return this.rootServiceManager;
    }

    @Override
    public IScopeInterceptorRegistry rootInterceptorRegistry() {
        return this.rootInterceptorRegistry;
    }

    @Override
    public IScopeExtensionRegistry rootExtensionRegistry() {
        return this.rootExtensionRegistry;
    }

    @Override
    public ExceptionPatternRegistry rootExceptionPatternRegistry() {
        return this.rootExceptionPatternRegistry;
    }

    /**
     * Returns the same accessor that was passed to the constructor, not a read-only wrapper of it.
     */
    @Override
    public PropertyAccessor properties() {
        return this.properties;
    }
}
