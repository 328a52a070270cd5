package com.ec.bpm.communication.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is sent as one part of a multipart/form-data body; validation allows
 * it only on POST interfaces.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface SendAsMultipartFormData
{
    /**
     * Returns name of multi-part form data parameter to be sent to destination service.
     */
    String value();

    /**
     * Returns media-type of the object specified.
     */
    String mediaType() default "text/plain";
}
