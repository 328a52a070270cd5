/*
 * Contract for builders that queue contexts with poolBuild and process them in runPoll.
 */
package com.ec.bpm.util.model.chaining;

public interface IBuilder<TIn, TOut, TContext extends BuilderContext<TIn>> {

    TOut build(TIn in);

    TContext poolBuild(TContext parentContext, TIn in, PostBuildAction<TIn, TOut, TContext> postBuildAction);

    void runPoll();
}
