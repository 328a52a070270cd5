package com.ec.bpm.util.model;

/**
 * Represents items for which there must be a text-based alternative presented.
 * Relates to accessibility supporting.
 */
public interface ITextAlternative
{
    /**
     * Gets the textual alternative of non-text items.
     * @return the textual alternative
     */
    String getAlternativeText ();
}
