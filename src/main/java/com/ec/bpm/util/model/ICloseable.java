/*
 * Single-method contract for closing an object, declaring no checked exceptions.
 */
package com.ec.bpm.util.model;

public interface ICloseable
{
    /**
     * Closes.
     */
    void close ();
}
