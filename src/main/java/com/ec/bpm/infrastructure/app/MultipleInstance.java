/*
 * Runtime-visible annotation for app classes carrying a MultipleInstanceStrategy, Allowed unless
 * set, and readable by reflection.
 */
package com.ec.bpm.infrastructure.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MultipleInstance
{
    MultipleInstanceStrategy value() default MultipleInstanceStrategy.Allowed;
}
