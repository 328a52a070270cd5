/*
 * Holds a client's free meta properties, which start empty. Equality and hash follow the meta
 * alone, and clone builds the copy's meta with PropertyAccessor.of from the original's.
 */
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.util.PropertyAccessor;

import java.util.Objects;

/**
 * Describes the client a {@link Request} comes from, through free meta properties.
 */
public class ClientInfo implements Cloneable {
    private PropertyAccessor meta;

    public ClientInfo() {
        meta = PropertyAccessor.empty();
    }

    public PropertyAccessor meta() {
        return meta;
    }

    @Override
    public ClientInfo clone() {
        ClientInfo clone = new ClientInfo();
        // Does not call super.clone(); it replaces the fresh instance's empty meta instead.
        clone.meta = PropertyAccessor.of(meta);
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(meta, ((ClientInfo) o).meta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(meta);
    }

    @Override
    public String toString() {
        return "ClientInfo{meta=" + meta + '}';
    }
}
