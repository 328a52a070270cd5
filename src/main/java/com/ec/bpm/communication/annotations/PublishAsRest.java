package com.ec.bpm.communication.annotations;

import com.ec.bpm.communication.HttpMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates request to publish class as a REST service using specified attributes.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface PublishAsRest
{
    /**
     * Gets path for the service.
     */
    String path();

    /**
     * Gets HTTP method applicable for the service.
     */
    HttpMethod method();
}
