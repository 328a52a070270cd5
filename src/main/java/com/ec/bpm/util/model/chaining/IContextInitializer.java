package com.ec.bpm.util.model.chaining;

/**
 * Builder context initializer is responsible for BuilderContext creation.
 * Extend an implementation of this interface for deeper context customization.
 */
public interface IContextInitializer<TIn, TOut, TContext extends BuilderContext<TIn>> {
    /**
     * parent is null for the top-level context started by Builder.build.
     */
    public TContext create(IBuilder<TIn, TOut, TContext> builder, TContext parent, TIn input);
}
