/*
 * Exception that getAny throws when one resource type has more than one registered name.
 */
package com.ec.bpm.infrastructure.resource;

public class MultipleResourceFound extends ResourceException {

    public MultipleResourceFound(Class<?> resourceType) {
        // resourceType must be non-null, because its name is read while the message is built,
        // before ResourceException checks it.
        super(resourceType, "Multiple resource providers found offering resource of type '" + resourceType.getName() + "'");
    }

}
