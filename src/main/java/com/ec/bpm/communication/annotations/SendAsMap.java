package com.ec.bpm.communication.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When annotated to any property method forms map name-value pairs to be sent to destination service.
 * POST method is recommended when sending map values to destination service as query parameters
 * have size limitation and will overfill query string for methods like GET.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface SendAsMap
{

    /**
     * Returns passing name used to identify value between service caller and destination service.
     */
    String value() default "default_map_name";

    /**
     * Returns secondary prefix that should be added to map variable names to make them less likely to clash
     * with other query parameters.
     */
    String secondaryPrefix() default "";
}
