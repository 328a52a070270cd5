package com.ec.bpm.util.model;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Storage adapter for objects of certain type.
 */
public class TypedRegistry<TKey, TValue> implements IRegistry<TKey, TValue>, IMutable<TypedRegistry<TKey, TValue>> {

    /* registered objects by key type */
    protected Map<Class<? extends TKey>, TValue> registered;

    public TypedRegistry() {
        registered = new LinkedHashMap<>();
    }

    public TypedRegistry(int initSize) {
        registered = new LinkedHashMap<>(initSize);
    }

    /**
     * Wraps the given map without copying, so this registry and the map's owner see the same
     * entries. A null map gets a fresh empty one.
     */
    protected TypedRegistry(final Map<Class<? extends TKey>, TValue> registered) {
        this.registered = registered;
        if (this.registered == null)
            this.registered = new LinkedHashMap<>();
    }

    /**
     * Utility method to initialize item registry. Items should go pair by pair,
     * first goes key:Class followed by value:Object that is ought to be registered for the key.
     */
    public static TypedRegistry build(Object... pairs) {
        final Map<Object, Object> items = Maps.build(pairs);
        TypedRegistry<Object, Object> reg = new TypedRegistry<>(items.size());
        // Each key is cast to Class, so a non-Class key throws ClassCastException. Null keys or
        // values are rejected by register.
        items.entrySet().forEach((e) -> reg.register((Class) e.getKey(), e.getValue()));
        return reg;
    }

    public void registerAll(TypedRegistry<TKey, TValue> registry) {
        // Entries with equal keys are overwritten. An existing key keeps its original position in
        // insertion order.
        registered.putAll(registry.registered);
    }

    /**
     * Register an object of type <TValue> for a <TKey> compatible type.
     */
    @Override
    public void register(Class<? extends TKey> key, TValue obj) {
        Guard.argNotNull("obj", obj);
        Guard.argNotNull("key", key);
        synchronized (registered) {
            registered.put(key, obj);
        }
    }

    /**
     * Return registered object of type <TValue> that is registered for passed key type.
     */
    @Override
    public TValue get(Class<? extends TKey> key) {
        Guard.argNotNull("key", key);
        // Lookup is by exact class, so a value registered for a superclass is not found through a
        // subclass key.
        return registered.get(key);
    }

    @Override
    public TValue get(Class<? extends TKey> key, TValue defaultValue) {
        TValue value = get(key);
        // Null values are never registered, so null here means the key is absent.
        return (value == null ? defaultValue : value);
    }

    /**
     * Return registered object of type <TValue> that is registered for passed key type.
     * Throws an exception if there is no object with specified key.
     */
    @Override
    public TValue require(Class<? extends TKey> key) {
        TValue val = get(key);
        if (val == null)
            throw new MissingRequiredItem(key);
        return val;
    }

    /**
     * Return collection of all objects of type <TValue> registered within this container.
     */
    @Override
    public Collection<TValue> registered() {
        // Live view of the stored values, in registration order.
        return registered.values();
    }

    /**
     * Remove all objects from this registry.
     */
    public void clear() {
        synchronized (registered) {
            registered.clear();
        }
    }

    /**
     * Return new object that encapsulates internal storage of current object.
     */
    @Override
    public TypedRegistry<TKey, TValue> asReadOnly() {
        // Wraps this registry's map unmodifiable, so later register or clear calls on this registry
        // show through the view, and on the view they throw UnsupportedOperationException.
        return new TypedRegistry<>(Collections.unmodifiableMap(registered));
    }

}
