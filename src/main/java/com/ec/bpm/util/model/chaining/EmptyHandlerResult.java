package com.ec.bpm.util.model.chaining;

/**
 * Result of a Handler which does not produce any result.
 */
public class EmptyHandlerResult {
    /**
     * Shared single instance; the private constructor prevents others, so callers can compare by
     * identity.
     */
    public final static EmptyHandlerResult Instance = new EmptyHandlerResult();

    private EmptyHandlerResult() {
    }
}
