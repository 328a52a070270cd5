/*
 * Runtime-retained method annotation holding one string value, which reflection can read from the
 * annotated method.
 */
package com.ec.bpm.communication.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface MapParameterSetter
{
    public abstract String value();
}
