package com.ec.bpm.util.model;

/**
 * A general purpose filter deciding on given value whether the value passes the filter or not.
 */
public interface IFilter<T>
{
    /**
     * Checks if the given item can pass through the filter.
     * @param value value to check if can pass the filter
     * @return true if can pass, otherwise false
     */
    boolean canPass (T value);
}
