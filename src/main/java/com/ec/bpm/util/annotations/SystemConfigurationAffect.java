/*
 * Source-only marker for types and fields that holds a configuration name and a remark; both
 * default to empty strings and are gone after compiling.
 */
package com.ec.bpm.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.SOURCE)
public @interface SystemConfigurationAffect
{
  public String configuration() default "";
  public String comment() default "";
}
