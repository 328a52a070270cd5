package com.ec.bpm.communication.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When annotated to any property method forms URL segment value to be sent to destination service.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface SendAsPathParameter
{
    /**
     * Returns name of path parameter to be included in URL path.
     */
    String value();
}
