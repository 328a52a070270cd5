package com.ec.bpm.util.model.chaining;

/**
 * This class represents actions that are called during the build process.
 */
public abstract class PostBuildAction<TIn, TOut, TContext extends BuilderContext<TIn>> {

    /**
     * Action is performed when an element of `context` was built.
     */
    public abstract void onCurrentFinished(TContext context, TOut buildResult);

    /**
     * Action is performed when the stack of build operations of `context` children was traversed by Builder.
     */
    public abstract void onChildStackFinished(TContext context, TOut buildResult);
}
