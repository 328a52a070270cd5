/*
 * Exception for a resource type with no registered provider, with a default message or a
 * caller-supplied one.
 */
package com.ec.bpm.infrastructure.resource;

public class ResourceNotAvailable extends ResourceException {

    public ResourceNotAvailable(Class<?> resourceType) {
        super(resourceType, "Resource provider offering resource of type '" + resourceType.getName() + "' is not registered");
    }

    /**
     * Lets subclasses such as NamedResourceNotAvailable supply their own message.
     */
    public ResourceNotAvailable(Class<?> resourceType, String message) {
        super(resourceType, message);
    }
}
