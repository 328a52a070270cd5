package com.ec.bpm.util.model;

/**
 * An item which can identified by a unique name and the name can be updated.
 */
public interface INameUpdatable extends INamed
{
    /**
     * Set the name for the item.
     * @param name name
     */
    void setName (String name);
}
