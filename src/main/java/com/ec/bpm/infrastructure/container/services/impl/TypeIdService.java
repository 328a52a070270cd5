/*
 * Keeps a two-way registry between string ids and classes, plus a lookup from class name to class.
 * register and unregister change all three maps together while holding registerSyncObj, and the
 * lookup methods read the maps directly. A class name resolves to its id in two steps, from name
 * to class and then from class to id.
 */
package com.ec.bpm.infrastructure.container.services.impl;

import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.container.services.TypeIdInUse;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.Guard;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class TypeIdService extends ServiceBase implements ITypeIdService {

    /**
     * ids maps id to class, types maps class to id, and typeNames maps Class.getName() to the
     * class.
     */
    private Map<String, Class> ids;
    private Map<Class, String> types;
    private Map<String, Class> typeNames;
    /**
     * Lock shared by register and unregister, so that the check and the three map writes happen as
     * one step.
     */
    private final Object registerSyncObj = new Object();

    public TypeIdService() {
        ids = new HashMap<>();
        types = new HashMap<>();
        typeNames = new HashMap<>();
    }

    @Override
    public Optional<String> idOf(Class type) {
        Guard.argNotNull("type", type);
        return Optional.ofNullable(types.get(type));
    }

    @Override
    public Optional<String> idOf(String typeName) {
        Guard.argNotEmpty("typeName", typeName);
        Class type = typeNames.get(typeName);
        return type == null ? Optional.empty() : idOf(type);
    }

    @Override
    public Optional<Class> typeOf(String id) {
        Guard.argNotEmpty("id", id);
        return Optional.ofNullable(ids.get(id));
    }

    @Override
    public Optional<String> typeNameOf(String id) {
        Guard.argNotEmpty("id", id);
        return typeOf(id).map(Class::getName);
    }

    /**
     * Registers type under id, or returns the id the type already has. Example: after
     * register("a", Foo), register("b", Foo) returns "a" and changes nothing, while register("a",
     * Bar) throws TypeIdInUse.
     */
    public String register(String id, Class type) {
        Guard.argNotEmpty("id", id);
        Guard.argNotNull("type", type);

        synchronized (registerSyncObj) {
            // the id may only be reused by the type it is already registered for
            if (isIdRegistered(id) && !type.equals(ids.get(id))) throw new TypeIdInUse(id);

            // A type that is already registered keeps its first id, so the id passed in is
            // dropped.
            if (isRegistered(type))
                id = requiredIdOf(type);
            else {
                ids.put(id, type);
                types.put(type, id);
                typeNames.put(type.getName(), type);
            }
        }
        return id;
    }

    @Override
    public String register(Class type) {
        Guard.argNotNull("type", type);
        // The id comes from the TypeId annotation; a class without one fails with
        // MissingRequiredItem before any map is touched.
        String id = TypeIdAnnotations.requiredIdOf(type);
        return register(id, type);
    }

    @Override
    public Optional<String> unregister(Class type) {
        Guard.argNotNull("type", type);

        synchronized (registerSyncObj) {
            // Unregistering an unknown type is not an error; it just returns empty.
            if (!isRegistered(type)) return Optional.empty();

            // The id is read before the maps change, because removing the entry from types first
            // would lose it.
            String id = requiredIdOf(type);
            ids.remove(id);
            types.remove(type);
            typeNames.remove(type.getName());
            return Optional.of(id);
        }
    }

    @Override
    public boolean isIdRegistered(String id) {
        Guard.argNotEmpty("id", id);
        return ids.containsKey(id);
    }

    @Override
    public boolean isRegistered(Class type) {
        Guard.argNotNull("type", type);
        return types.containsKey(type);
    }

    @Override
    public void close() { }
}
