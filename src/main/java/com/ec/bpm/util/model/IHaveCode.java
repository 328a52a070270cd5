package com.ec.bpm.util.model;

/**
 * Indicates that item can be represented by using a unique code.
 */
public interface IHaveCode
{
    /**
     * Get the item code.
     * @return code
     */
    String getCode ();
}
