package com.ec.bpm.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allowed on types and fields but not on methods, unlike StaticSourceAffect. Kept only in source.
 */
@Target(value = { ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.SOURCE)

/**
 * Reagiert auf Änderungen an Nutzerdaten (z.B. Umbau der Datenbank)
 * 
 */
public @interface UserDataAffect
{

  /**
   * Allgemeine Bezeichnung des sensitiven Nutzerobjekts
   * 
   */
  public String dataType() default "";

  /**
   * Bemerkung
   * 
   */
  public String comment() default "";
}
