/*
 * Runtime-visible annotation that gives a class the string id the type id service registers it
 * under.
 */
package com.ec.bpm.infrastructure.container.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Assigns an id to a type.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeId {

    String value();
}
