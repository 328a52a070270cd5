package com.ec.bpm.util.model;

import com.ec.bpm.util.Strings;

/**
 * Thrown by methods which expect a required item, otherwise the method will fail.
 */
public class MissingRequiredItem extends RuntimeException {
    private Object key;

    public MissingRequiredItem(Object key) {
        this(key, null);
    }

    public MissingRequiredItem(Object key, Throwable cause){
        // The raw key is kept separately so handlers can inspect it via getKey().
        super("Required item with key '" + Strings.toString(key) + "' is missing", cause);
        this.key = key;
    }

    public Object getKey() {
        return key;
    }
}
