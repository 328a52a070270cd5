package com.ec.bpm.util.model;

/**
 * An item which can identified by a unique name.
 */
public interface INamed
{
    /**
     * Get the name for the item.
     * @return name
     */
    String getName ();
}
