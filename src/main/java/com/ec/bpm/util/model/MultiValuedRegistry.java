package com.ec.bpm.util.model;

import com.ec.bpm.util.Guard;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements a typed registry that allows register multi values per single key.
 *
 * @param <TKey>
 * @param <TValue>
 */
public class MultiValuedRegistry<TKey, TValue> extends TypedRegistry<TKey, List<TValue>> {
    public MultiValuedRegistry() {
        super();
    }

    public MultiValuedRegistry(int initSize) {
        super(initSize);
    }

    private MultiValuedRegistry(Map<Class<? extends TKey>, List<TValue>> registered){
        super(registered);
    }

    public void registerOne(TValue obj, Class<? extends TKey> key) {
        Guard.argNotNull("obj", obj);
        Guard.argNotNull("key", key);
        List<TValue> list;
        // Lookup-or-create and the add run under the lock, so concurrent registrations for a key
        // share one list and none is lost.
        synchronized (registered) {
            list = registered.get(key);
            if (list == null) {
                list = new LinkedList<>();
                registered.put(key, list);
            }

            list.add(obj);
        }
    }

    @Override
    public List<TValue> get(Class<? extends TKey> key) {
        List<TValue> values = super.get(key);
        // A missing key yields an empty list; otherwise a read-only view backed by the live list,
        // so later registerOne calls show through.
        return values == null ? Collections.emptyList() : Collections.unmodifiableList(values);
    }

    @Override
    public MultiValuedRegistry<TKey, TValue> asReadOnly() {
        // Hands this registry's map to the new instance, wrapped unmodifiable as in TypedRegistry.
        return new MultiValuedRegistry<>(Collections.unmodifiableMap(registered));
    }
}
