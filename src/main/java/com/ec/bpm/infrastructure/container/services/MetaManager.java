/*
 * Base for services that keep string key-value metadata, where init triggers load. Subclasses
 * decide how single entries are read and written and how the whole set is loaded, flushed and
 * unloaded.
 */
package com.ec.bpm.infrastructure.container.services;

import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Optional;

public abstract class MetaManager extends ServiceBase implements IService {

    @Override
    public void init() {
        load();
    }

    public abstract PropertyAccessor getAll();

    public abstract Optional<String> get(String key);

    public abstract void set(String key, String value);

    public void setAll(PropertyAccessor prop) {
        // Copies entry by entry through set, so each entry goes through the subclass's own set; a
        // name with no string value is passed on as null.
        for(String name : prop.names()) {
            set(name, prop.getStr(name).orElse(null));
        }
    }

    public abstract void load();

    public abstract void flush();

    public abstract void unload();
}
