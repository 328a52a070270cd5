/*
 * Contract for a service that exposes a container's root-level configuration: the registries for
 * resource providers, scope interceptors, scope extensions and exception patterns, the root
 * service manager, and the container properties. ContainerConfigService implements it by returning
 * the objects it was built with.
 */
package com.ec.bpm.infrastructure.container.services;

import com.ec.bpm.infrastructure.expattern.ExceptionPatternRegistry;
import com.ec.bpm.infrastructure.resource.IResourceProviderRegistry;
import com.ec.bpm.infrastructure.sandbox.IScopeExtensionRegistry;
import com.ec.bpm.infrastructure.sandbox.IScopeInterceptorRegistry;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.util.PropertyAccessor;

public interface IContainerConfigService extends IService {

    IResourceProviderRegistry rootResourceProviderRegistry();

    IServiceManager rootServiceManager();

    IScopeInterceptorRegistry rootInterceptorRegistry();

    IScopeExtensionRegistry rootExtensionRegistry();

    ExceptionPatternRegistry rootExceptionPatternRegistry();

    PropertyAccessor properties();
}
