/*
 * Immutable key that pairs a resource type with a name. The registry uses it as its map key and
 * returns it from registered(). Equality and hashing cover both fields, so two separately built
 * instances with the same type and name find the same entry.
 */
package com.ec.bpm.infrastructure.resource;

import java.util.Objects;

public class ResourceInfo {

    //region Fields

    private final String name;
    private final Class<?> resourceType;
    //endregion

    //region Constructors
    public ResourceInfo(Class<?> resourceType, String name) {
        // No null checks here, so null names and types are stored as given and compared safely
        // through Objects.equals.
        this.name = name;
        this.resourceType = resourceType;
    }

    //endregion

    //region Properties
    public String name() {
        return name;
    }

    public Class<?> resourceType() {
        return resourceType;
    }
    //endregion

    //region Methods
    @Override
    public String toString() {
        return "ResourceInfo{" +
                "name='" + name + '\'' +
                ", resourceType=" + resourceType +
                '}';
    }
    //endregion

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof, so a subclass instance never equals a plain
        // ResourceInfo, even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        ResourceInfo that = (ResourceInfo) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(resourceType, that.resourceType);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: ResourceInfo(String.class, "main") built twice gives the
        // same hash and the same map slot.
        return Objects.hash(name, resourceType);
    }
}
