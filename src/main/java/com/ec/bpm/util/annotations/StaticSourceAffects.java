package com.ec.bpm.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Groups several StaticSourceAffect entries. affects has no default, so every use must list them.
 * Kept in source only.
 */
@Target(value = { ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.SOURCE)

/**
 * Reagiert auf kleine Änderungen an mehreren Stellen an verschiedenen Stellen im Sourcecodes
 * 
 */
public @interface StaticSourceAffects
{

  /**
   * Referenzen auf die Änderungen
   * 
   */
  public StaticSourceAffect[] affects();

  /**
   * Kommentar zum Allgemeinen
   * 
   */
  public String comments() default "";
}
