package com.ec.bpm.util.model;

/**
 * Nothing ties T to the implementing type; implementers choose it.
 */
public interface IMutable<T>
{
    /**
     * Gets the immutable variant of the given mutable object.
     * @return the immutable object
     */
    T asReadOnly ();
}
