/*
 * Source-only marker that names a configuration for a type or field; class files and reflection
 * never carry it.
 */
package com.ec.bpm.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.SOURCE)
public @interface ServerConfigurationAffect
{
  public String configuration() default "";
}
