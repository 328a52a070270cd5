package com.ec.bpm.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Unlike the other markers it may also sit on methods. Kept only in source, so it has no runtime
 * effect.
 */
@Target(value = { ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.SOURCE)

/**
 * Reagiert auf Änderungen an einer anderen Stelle des Sourcecodes
 * 
 */
public @interface StaticSourceAffect
{

  /**
   * Name des Moduls
   * 
   */
  public String module() default "";

  /**
   * Referenz auf weiteres Sourcemodul
   * 
   */
  public String sourceFile() default "";

  /**
   * Bemerkung
   * 
   */
  public String comment() default "";
}
