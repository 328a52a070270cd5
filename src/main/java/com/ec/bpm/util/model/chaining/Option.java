package com.ec.bpm.util.model.chaining;

/**
 * An option held by an {@link IOptionProvider}, which keeps one instance per option class.
 */
public abstract class Option {
}
