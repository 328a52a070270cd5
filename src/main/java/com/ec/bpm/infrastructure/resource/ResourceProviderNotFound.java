/*
 * Exception that names a resource class with no registered provider; the class name goes into the
 * message, so the argument must be non-null.
 */
package com.ec.bpm.infrastructure.resource;

import com.ec.bpm.BpmException;

public class ResourceProviderNotFound extends BpmException {

    private Class<?> resourceClass;

    public ResourceProviderNotFound(Class<?> resourceClass) {
        super("No provider registered for resource of type " + resourceClass.getName());
        this.resourceClass = resourceClass;
    }
}
