package com.ec.bpm.infrastructure.container.services;

import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.util.Guard;

import java.util.Optional;

/**
 * Maps types to string ids and back. The optional lookups return empty when nothing is registered,
 * and the required ones throw.
 */
public interface ITypeIdService extends IService {

    Optional<String> idOf(Class type);

    Optional<String> idOf(String typeName);

    Optional<Class> typeOf(String id);

    Optional<String> typeNameOf(String id);

    /**
     * Registers a type id for the given type.
     * The id is obtained from {@link TypeId} annotation on the given type.
     *
     * @return type id used for registration
     */
    String register(Class type);

    /**
     * @return type id of the unregistered type, if there a registration was found
     */
    Optional<String> unregister(Class type);

    boolean isIdRegistered(String id);

    boolean isRegistered(Class type);

    /**
     * Looks up by the object's runtime class, not by its declared type.
     */
    default String requiredIdOf(Object obj) {
        Guard.argNotNull("obj", obj);
        return requiredIdOf(obj.getClass());
    }

    /**
     * Throws TypeNotRegistered carrying the name when the name has no id.
     */
    default String requiredIdOf(String typeName) {
        return idOf(typeName).orElseThrow(() -> new TypeNotRegistered(typeName));
    }

    default String requiredIdOf(Class type) {
        return idOf(type).orElseThrow(() -> new TypeNotRegistered(type.getName()));
    }

    /**
     * Throws TypeIdNotFound when the id resolves to no type.
     */
    default Class requiredTypeOf(String id) {
        return typeOf(id).orElseThrow(() -> new TypeIdNotFound(id));
    }

    default String requiredTypeNameOf(String id) {
        return typeNameOf(id).orElseThrow(() -> new TypeIdNotFound(id));
    }
}
