/*
 * Base exception for resource lookup failures. Every constructor records the resource type that
 * the failure concerns, and resourceType() exposes it to handlers.
 */
package com.ec.bpm.infrastructure.resource;

import com.ec.bpm.BpmException;
import com.ec.bpm.util.Guard;

public class ResourceException extends BpmException {

    //region Fields
    private Class<?> resourceType;

    public ResourceException(Class<?> resourceType) {
        // With no message, the text comes from BpmException's no-argument constructor.
        Guard.argNotNull("resourceType", resourceType);
        this.resourceType = resourceType;
    }

    public ResourceException(Class<?> resourceType, String message) {
        super(message);
        // The check runs after super(...), since Java requires the superclass call first, so the
        // exception object exists before the type is tested.
        Guard.argNotNull("resourceType", resourceType);
        this.resourceType = resourceType;
    }

    public ResourceException(Class<?> resourceType, String message, Throwable cause) {
        super(message, cause);
        Guard.argNotNull("resourceType", resourceType);
        this.resourceType = resourceType;
    }

    public ResourceException(Class<?> resourceType, Throwable cause) {
        super(cause);
        Guard.argNotNull("resourceType", resourceType);
        this.resourceType = resourceType;
    }

    public Class<?> resourceType() {
        return resourceType;
    }

}
