/*
 * Reads the TypeId annotation from a class, either as an optional id or as a required id that
 * fails when the annotation is absent.
 */
package com.ec.bpm.infrastructure.container.services.impl;

import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.MissingRequiredItem;

import java.util.Optional;

/**
 * Helper for {@link TypeId} annotations.
 */
class TypeIdAnnotations {

    /**
     * Returns empty when the class has no TypeId; the annotation's RUNTIME retention is what lets
     * getAnnotation see it.
     */
    private static Optional<String> idOf(Class clazz) {
        Guard.argNotNull("clazz", clazz);
        TypeId annotation = (TypeId) clazz.getAnnotation(TypeId.class);
        return Optional.ofNullable(annotation).map(a -> a.value());
    }

    /**
     * Throws MissingRequiredItem naming the class instead of returning empty.
     */
    static String requiredIdOf(Class clazz) {
        return idOf(clazz).orElseThrow(() -> new MissingRequiredItem(
                "Annotation '" + TypeId.class + "' is not found on class '" + clazz.getName() + "'"));
    }
}
