/*
 * Map-based registry of resource providers keyed by ResourceInfo, with an index of names per type
 * and an optional parent. Lookups check this registry first, then fall back to the parent.
 * register, remove and registerAll change both maps together, and asReadOnly wraps the same maps
 * without copying them. close shuts every local provider and empties the registry; the parent is
 * left alone unless closeRecursively is used.
 */
package com.ec.bpm.infrastructure.resource;

import com.ec.bpm.util.Guard;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ResourceProviderRegistry implements IResourceProviderRegistry {

    //region Fields

    /**
     * Resources collection.
     */
    private final Map<ResourceInfo, ResourceProvider> registered;

    /**
     * Registered resource names by resource type.
     */
    private final Map<Class, Set<String>> resourceNames;

    /**
     * Upper resources collection.
     */
    private final Optional<IResourceProviderRegistry> parent;

    //endregion

    //region Ctors
    private ResourceProviderRegistry(IResourceProviderRegistry parent,
                                     Map<ResourceInfo, ResourceProvider> registered,
                                     Map<Class, Set<String>> resourceNames) {
        // A null parent becomes an empty Optional, so lookups that miss locally simply return
        // empty.
        this.parent = Optional.ofNullable(parent);
        // Null maps mean a fresh registry; asReadOnly passes wrapped maps so the view shares this
        // instance's data.
        if(registered != null)
            this.registered = registered;
        else
            this.registered = new HashMap<>();

        if(resourceNames != null)
            this.resourceNames = resourceNames;
        else
            this.resourceNames = new HashMap<>();
    }

    /**
     * Public factory for a child registry; the parent is required here, while create() builds a
     * root with none.
     */
    public static ResourceProviderRegistry createWithParent(IResourceProviderRegistry parent) {
        Guard.argNotNull("parent", parent);
        return new ResourceProviderRegistry(parent,null, null);
    }

    public static ResourceProviderRegistry create() {
        return new ResourceProviderRegistry(null,null, null);
    }

    /**
     * Exposes a read-only view of the current resources collection.
     *
     * @return
     */
    @Override
    public IResourceProviderRegistry asReadOnly() {
        // The view shares the live maps, so later registrations on this registry show through it;
        // put on the view throws UnsupportedOperationException, after init has already run on the
        // provider.
        return new ResourceProviderRegistry(parent.orElse(null),
                Collections.unmodifiableMap(registered),
                Collections.unmodifiableMap(resourceNames));
    }
    //endregion

    //region Singleton methods
    @Override
    public <T> Optional<ResourceProvider<T>> getAny(Class<T> resourceType) {
        Guard.argNotNull("resourceType", resourceType);
        Set<String> names = Optional.ofNullable(resourceNames.get(resourceType)).orElseGet(() -> Collections.emptySet());
        Optional<ResourceProvider<T>> provider = null;
        // A type registered under two names, such as "a" and "b", is ambiguous and throws instead
        // of picking one.
        if (names.size() > 1)
            throw new MultipleResourceFound(resourceType);
        else if (names.size() == 1) {
            var name = names.iterator().next();
            // One local name wins even if the parent also has providers of this type.
            provider = Optional.of(this.registered.get(new ResourceInfo(resourceType, name)));
        } else {
            // No local names, including a set that remove has emptied, defers to the parent, which
            // may throw the same ambiguity.
            provider = this.parent.flatMap(p -> p.getAny(resourceType));
        }

        return provider;
    }

    @Override
    public <T> Optional<ResourceProvider<T>> get(Class<T> resourceType, String name) {
        Guard.argNotNull("resourceType", resourceType);
        Guard.argNotNull("name", name);
        // Exact type and name match; a local entry shadows a parent entry with the same key.
        Optional<ResourceProvider<T>> provider = Optional.ofNullable(this.registered.get(new ResourceInfo(resourceType, name)));
        if(!provider.isPresent()) {
            provider = this.parent.flatMap(p -> p.get(resourceType, name));
        }
        return provider;
    }

    //endregion

    //region Methods
    @Override
    public <T> void register(ResourceProvider<T> provider, Class<T> resourceType, String name) {
        Guard.argNotNull("resourceType", resourceType);
        Guard.argNotNull("name", name);
        Guard.argNotNull("provider", provider);

        // Locks on the registered map so that both maps and the provider's init are updated
        // together against other register and remove calls.
        synchronized (this.registered) {
            // init runs before the provider becomes visible, so no lookup can return one that has
            // not been initialized.
            provider.init();
            // Registering the same type and name again replaces the earlier provider; the names
            // set ignores the duplicate name.
            this.registered.put(new ResourceInfo(resourceType, name), provider);
            Set<String> names = resourceNames.get(resourceType);
            if (names == null) {
                names = new HashSet<>();
                resourceNames.put(resourceType, names);
            }
            names.add(name);
        }
    }

    @Override
    public <T> Optional<ResourceProvider<T>> remove(Class<T> resourceType, String name) {
        Guard.argNotNull("resourceType", resourceType);
        // Returns empty, without touching either map, when the pair was never registered here;
        // parent entries are never removed.
        Guard.argNotEmpty("name", name);
        synchronized (this.registered) {
            var names = this.resourceNames.get(resourceType);
            if (names == null || !names.contains(name))
                return Optional.empty();

            // The type's names set can be left empty but stays in the index, which names() and
            // getAny both treat as having no names.
            names.remove(name);
            var provider = this.registered.remove(new ResourceInfo(resourceType, name));
            return Optional.ofNullable(provider);
        }
    }

    @Override
    public void registerAll(IResourceProviderRegistry registry) {
        Guard.argNotNull("registry", registry);
        for(var resourceInfo : registry.registered()) {
            // Only the source's own registered() keys are copied, not its parent's, and they are
            // copied through its get.
            var r = registry.get(resourceInfo.resourceType(), resourceInfo.name());
            if(!r.isPresent())
                continue;
            // Going through register calls init again on every copied provider, including
            // providers still held by the source.
            this.register((ResourceProvider) r.get(), resourceInfo.resourceType(), resourceInfo.name());
        }
    }

    /**
     * Clears the registry.
     */
    @Override
    public void clear() {
        // Drops the entries without closing the providers; use close() to release them.
        this.registered.clear();
        this.resourceNames.clear();
    }

    @Override
    public Collection<ResourceInfo> registered() {
        // Live read-only view of the keys: later changes show through it, and it covers only this
        // registry, not the parent.
        return Collections.unmodifiableSet(this.registered.keySet());
    }

    @Override
    public Collection<String> names(Class<?> resourceType) {
        Guard.argNotNull("resourceType", resourceType);
        // An unknown type yields an empty collection instead of null.
        Set<String> names = this.resourceNames.getOrDefault(resourceType, Collections.emptySet());
        return  Collections.unmodifiableSet(names);
    }
    @Override
    public int size() {
        // Counts local entries only; the parent's providers are not included.
        return this.registered.size();
    }

    @Override
    public void close() {
        // Closes each local provider before clear() drops the references.
        this.registered.values().forEach(p -> p.close());
        this.clear();
    }

    public void closeRecursively() {
        this.close();
        // Reaches just one level up: the parent's close, which for a ResourceProviderRegistry
        // shuts only its own providers and not a grandparent's.
        this.parent.ifPresent(p -> p.close());
    }

    //endregion

}
