/*
 * Marks types and fields with a free-text comment; with source retention, compiled classes do not
 * keep it.
 */
package com.ec.bpm.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.SOURCE)
public @interface ScreenXmlAffect
{
  String comment() default "";
}
