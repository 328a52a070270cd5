package com.ec.bpm.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Groups several UserDataAffect entries. affects has no default and must be given. Source
 * retention only.
 */
@Target(value = { ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.SOURCE)

/**
 * Reagiert auf kleine Änderungen an mehreren Stellen an Nutzerdaten (z.B. ATTR-Files)
 * 
 */
public @interface UserDataAffects
{

  /**
   * Referenzen auf Korrekturen in den Nutzerdaten (z.B. ATTR-Files)
   * 
   */
  public UserDataAffect[] affects();

  /**
   * Kommentar zum Allgemeinen
   * 
   */
  public String comments() default "";
}
