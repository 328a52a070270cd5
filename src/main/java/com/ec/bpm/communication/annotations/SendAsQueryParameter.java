package com.ec.bpm.communication.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When annotated to any property method forms URL query parameter value to be sent to destination service.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.PARAMETER })
public @interface SendAsQueryParameter
{
    /**
     * Returns name of query parameter to be included as name-value pair in query string.
     */
    String value();
}
