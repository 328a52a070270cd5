/*
 * Collects interceptors, services, resources and extensions through chained with* calls and hands
 * them to a new ScopeStack in create. Each builder starts with empty registries, and each create
 * adds a fresh exception pattern registry and message dispatcher.
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.infrastructure.event.MessageDispatcher;
import com.ec.bpm.infrastructure.expattern.ExceptionPatternRegistry;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.infrastructure.resource.ResourceProviderRegistry;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.infrastructure.service.ServiceManager;
import com.ec.bpm.util.Guard;

import java.util.function.Function;

public class ScopeStackBuilder {
	ScopeInterceptorRegistry interceptors;
	ServiceManager services;
	ResourceProviderRegistry resourceProviders;
	ScopeExtensionRegistry extensionRegistry;

	{
		services = ServiceManager.createWithoutSandbox();
		resourceProviders = ResourceProviderRegistry.create();
	}

	private ScopeStackBuilder() {
		this.interceptors = ScopeInterceptorRegistry.create();
		this.extensionRegistry = ScopeExtensionRegistry.create();
	}

	public static ScopeStackBuilder build() {
		return new ScopeStackBuilder();
	}

	@SuppressWarnings("rawtypes")
	public final ScopeStackBuilder withInterceptor(IScopeInterceptor interceptor, Class<? extends Scope> scope) {
		interceptors.register(interceptor, scope);
		return this;
	}

	public final <V extends IService> ScopeStackBuilder withService(Class<V> serviceType, V service) {
		services.register(service, serviceType);
		return this;
	}

	public final <V> ScopeStackBuilder withResourceProvider(ResourceProvider<V> provider, Class<V> resourceType, String name) {
		resourceProviders.register(provider, resourceType, name);
		return this;
	}

	/**
	 * Wraps the fixed value with ResourceProvider.of; a null value is refused here rather than
	 * when the resource is first requested.
	 */
	public final <V> ScopeStackBuilder withResource(Class<V> resourceType, V resource, String name) {
		Guard.argNotNull("resource", resource);
		resourceProviders.register(ResourceProvider.of(resource), resourceType, name);
		return this;
	}

	public final <T extends Scope> ScopeStackBuilder withExtension(Function<T, IScopeExtension<T>> extensionSupplier, Class<T> scope) {
		Guard.argNotNull("extensionSupplier", extensionSupplier);
		extensionRegistry.register(extensionSupplier, scope);
		return this;
	}

	public final <T extends Scope> ScopeStackBuilder withExtension(IScopeExtension<T> extension, Class<T> scope) {
		Guard.argNotNull("extension", extension);
		// The same extension object is returned for every scope of that class, so all those scopes
		// share one instance.
		extensionRegistry.register(s -> extension, scope);
		return this;
	}
	
	public final ScopeStack create() {
		// The interceptor and extension registries are passed as they are, not copied, so with*
		// calls for them made after create also reach stacks already created.
		return new ScopeStack(interceptors, resourceProviders, extensionRegistry, ExceptionPatternRegistry.create(), services,
				MessageDispatcher.create());
	}
	
}
