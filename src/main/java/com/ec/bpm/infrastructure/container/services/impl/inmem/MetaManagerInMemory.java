/*
 * Keeps settings only in a PropertyAccessor owned by the instance; nothing is read from or written
 * to storage, so unload and close simply discard the values. Factory returns a fresh, empty
 * manager on each get call.
 */
package com.ec.bpm.infrastructure.container.services.impl.inmem;

import com.ec.bpm.infrastructure.container.services.MetaManager;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Optional;
import java.util.function.Supplier;

public class MetaManagerInMemory extends MetaManager {

    private PropertyAccessor prop;

    public MetaManagerInMemory(){
        prop = PropertyAccessor.empty();
    }

    @Override
    public PropertyAccessor getAll() {
        return PropertyAccessor.of(prop);
    }

    @Override
    public Optional<String> get(String name) {
        return prop.getStr(name);
    }

    @Override
    public void set(String name, String value) {
        prop.set(name, value);
    }

    /**
     * There is no backing store, so load and flush have nothing to do and keep the current values
     * as they are.
     */
    @Override
    public void load() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void unload() {
        prop.clear();
    }

    @Override
    public void close() {
        prop.clear();
    }

    public static class Factory implements Supplier<MetaManager> {
        @Override
        public MetaManager get() {
            return new MetaManagerInMemory();
        }
    }
}
