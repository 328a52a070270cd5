package com.ec.bpm.infrastructure.resource;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.ICloseable;
import com.ec.bpm.util.model.IMutable;
import com.ec.bpm.util.model.MissingRequiredItem;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A contract for a resource registry (a repository of providers of injectable resources).
 */
public interface IResourceProviderRegistry extends IMutable<IResourceProviderRegistry>, ICloseable {

    /**
     * Retrieves a provider of the specified resource type, that will exclusively serve his resources.<br/>
     * If a provider is not found the result instance will be empty.<br/>
     *
     * @param resourceType
     * @param <T>          the resource type
     * @return the provider
     * @throws MultipleResourceFound
     */
    <T> Optional<ResourceProvider<T>> getAny(Class<T> resourceType);

    /**
     * Retrieves a provider of the specified resource type and of the specified name.
     * If a provider is not found the result instance will be empty.
     *
     * @param resourceType
     * @param name         the name of the resource
     * @param <T>          the resource type
     */
    <T> Optional<ResourceProvider<T>> get(Class<T> resourceType, String name);

    /**
     * Retrieves a provider of the specified resource type, that will exclusively serve his resources.<br/>
     * If a provider is not found a {@link MissingRequiredItem} will be thrown.<br/>
     *
     * @param resourceType
     * @param <T>          the resource type
     * @return the provider
     * @throws MissingRequiredItem
     * @see #getAny(Class)
     */
    default <T> ResourceProvider<T> requireAny(Class<T> resourceType) {
        Guard.argNotNull("resourceType", resourceType);
        // "/any/" appears only in the MissingRequiredItem's ResourceInfo, for reporting. It is
        // never looked up as a registered name. A MultipleResourceFound raised by getAny passes
        // straight through.
        return getAny(resourceType).orElseThrow(() -> new MissingRequiredItem(new ResourceInfo(resourceType, "/any/")));
    }

    /**
     * Retrieves a provider of the specified resource type and of the specified name.
     * If a provider is not found a {@link MissingRequiredItem} will be thrown.
     *
     * @param resourceType
     * @param name         the name of the resource
     * @param <T>          the resource type
     * @see #get(Class, String)
     */
    default <T> ResourceProvider<T> require(Class<T> resourceType, String name) {
        Guard.argNotNull("resourceType", resourceType);
        // Only resourceType is checked here. Any check on name is left to get.
        return get(resourceType, name).orElseThrow(() -> new MissingRequiredItem(new ResourceInfo(resourceType, name)));
    }

    /**
     * Registers the specified resource provider.
     *
     * @param provider     the resource provider to register
     * @param resourceType
     * @param name         the name of the resource provided
     * @param <T>
     */
    <T> void register(ResourceProvider<T> provider, Class<T> resourceType, String name);

    /**
     * Removes a resource provider.
     *
     * @param resourceType
     * @param name
     * @param <T>
     * @return
     */
    <T> Optional<ResourceProvider<T>> remove(Class<T> resourceType, String name);

    /**
     * Registers all the providers from the specified registry.
     *
     * @param registry
     */
    void registerAll(IResourceProviderRegistry registry);

    /**
     * Clears the registry.
     */
    void clear();

    /**
     * Number of registered resources.
     *
     * @return
     */
    int size();

    /**
     * Collection of the registered resources information.
     *
     * @return
     */
    Collection<ResourceInfo> registered();

    /**
     * Collection of the names of the registered providers for the specified resource type.
     *
     * @param resourceType the type of the resources
     * @return
     */
    Collection<String> names(Class<?> resourceType);

    @Override
    void close();

    /**
     * Retrieves the provider of the specified resource type and with the specified name,
     * and applies the function to the resource it provides.
     *
     * @param resourceType
     * @param name
     * @param function     the function to apply to the resource
     * @param <TResource>
     */
    default <TResource, T> T use(Class<TResource> resourceType, String name, Function<TResource, T> function) {
        // A lookup failure throws MissingRequiredItem before the function runs. After that,
        // acquiring and releasing the resource is up to the provider's use.
        var provider = this.<TResource>require(resourceType, name);
        return provider.use(function);
    }

    /**
     * Retrieves the provider of the specified resource type, that will exclusively serve his resources,
     * and applies the function to the resource it provides.
     *
     * @param resourceType
     * @param function     the function to apply to the resource
     * @param <TResource>
     * @see #use(Class, String, Function)
     */
    default <TResource, T> T useAny(Class<TResource> resourceType, Function<TResource, T> function) {
        // Same as use, but the provider is chosen by type alone. The lookup fails if there is no
        // provider, and, depending on getAny, may also fail if there are several.
        var provider = this.<TResource>requireAny(resourceType);
        return provider.use(function);
    }

    /**
     * The consumer is wrapped as a function returning null, so it goes through the provider's use
     * and its release steps.
     */
    default <TResource> void consumeAny(Class<TResource> resourceType, Consumer<TResource> consumer) {
        ResourceProvider<TResource> provider = this.<TResource>requireAny(resourceType);
        provider.use(r -> {
            consumer.accept(r);
            return null;
        });
    }

    /**
     * Named counterpart of consumeAny, wrapped the same way, so the resource is released after the
     * consumer runs.
     */
    default <TResource> void consume(Class<TResource> resourceType, String name, Consumer<TResource> consumer) {
        ResourceProvider<TResource> provider = this.<TResource>require(resourceType, name);
        provider.use(r -> {
            consumer.accept(r);
            return null;
        });
    }

    /**
     * The lookup is deferred to each get() call on the supplier. A provider registered later is
     * then found, and a removed one makes get() throw MissingRequiredItem.
     */
    default <TResource> Supplier<ResourceProvider<TResource>> supply(Class<TResource> resourceType, String name) {
        return () -> this.require(resourceType, name);
    }

    /**
     * Deferred per call, like supply, and subject to the same single-provider rule as requireAny.
     */
    default <TResource> Supplier<ResourceProvider<TResource>> supplyAny(Class<TResource> resourceType) {
        return () -> this.requireAny(resourceType);
    }

}
