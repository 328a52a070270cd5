/*
 * Filter that lets every value through, null included, without inspecting it.
 */
package com.ec.bpm.util.model;

/**
 * An 'any' filter
 */
public class Any<T> implements IFilter<T>
{
    @Override
    public boolean canPass (Object value)
    {
        return true;
    }
}
