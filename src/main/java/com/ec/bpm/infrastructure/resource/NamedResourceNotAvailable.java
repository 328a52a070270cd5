/*
 * Names which provider was missing, by resource type and name.
 */
package com.ec.bpm.infrastructure.resource;

public class NamedResourceNotAvailable extends ResourceNotAvailable {

    private String name;

    public NamedResourceNotAvailable(Class<?> resourceType, String name) {
        // A null name just shows as "null" in the message, since it is joined by string
        // concatenation.
        super(resourceType, "Resource provider offering resource of type '" + resourceType.getName() + "' and with name '" + name + "' is not registered");
        this.name = name;
    }

    public String name() {
        return name;
    }
}
