package com.ec.bpm.util.model;

/**
 * Whether cancel may be called more than once is left to implementations.
 */
public interface ICancelable
{
    /**
     * Cancels.
     */
    void cancel ();

    /**
     * Checks if action is canceled.
     * @return true if canceled, otherwise false
     */
    boolean isCancelled ();
}
