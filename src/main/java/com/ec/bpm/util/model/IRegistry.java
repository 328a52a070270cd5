package com.ec.bpm.util.model;

import java.util.Collection;

/**
 * A registry which handles mapping of type based items.
 */
public interface IRegistry<TKey, TValue>
{
    /**
     * Registers a mapping into the type registry.
     *
     * @param type each item can be mapped to a specific type
     * @param item item to map a specific type to it
     */
    void register (Class<? extends TKey> type, TValue item);

    /**
     * Gets the item mapped by a given type. If type is not
     * registered then an exception is thrown.
     *
     * @param type type to search mapping for
     * @return mapped item
     */
    TValue get (Class<? extends TKey> type);

    /**
     * Gets the item mapped by a given type. If type is not
     * registered then a default value is returned.
     *
     * @param type type to search mapping for
     * @return mapped item
     */
    TValue get (Class<? extends TKey> type, TValue defaultValue);

    /**
     * Gets the item mapped by a given type. If type is not
     * registered then an exception is thrown.
     *
     * @param type type to search mapping for
     * @return mapped item
     */
    TValue require (Class<? extends TKey> type);

    /**
     * Gets all registered type mappings.
     *
     * @return types registered
     */
    Collection<TValue> registered ();
}
