/*
 * Builds inputs depth first through a per-thread stack of contexts. build pushes a root context
 * and calls runPoll, which builds the top context with the handler chain from getHandler. A
 * handler may push child contexts through BuilderContext.poolBuild; they land above their parent
 * and are finished first. Each context is visited twice: once to build it, calling
 * onCurrentFinished, and once, when it is on top again, to pop it and call onChildStackFinished.
 * The pool and name counter are ThreadLocal, but options are shared.
 */
package com.ec.bpm.util.model.chaining;

import com.ec.bpm.util.Guard;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public abstract class Builder<TIn, TOut, TContext extends BuilderContext<TIn>> implements IBuilder<TIn, TOut, TContext> {

    private ThreadLocal<Stack<TContext>> pooledBuilds;

    private IContextInitializer<TIn, TOut, TContext> contextInitializer;

    /**
     * Per-thread counter for naming unnamed contexts, reset to 0 once runPoll empties the pool.
     */
    private ThreadLocal<Integer> contextNameSeed;

    private OptionProvider options;

    protected abstract ChainBuilder<TContext, TOut> getHandler(TContext context);

    protected Builder(IContextInitializer<TIn, TOut, TContext> contextInitializer) {
        Guard.argNotNull("contextInitializer", contextInitializer);
        this.contextInitializer = contextInitializer;
        this.pooledBuilds = new ThreadLocal<>();
        this.contextNameSeed = new ThreadLocal<>();
        this.options = new OptionProvider();
    }

    @Override
    public TOut build(TIn in) {

        final List<TOut> wrappedResult = new LinkedList<>();

        // The root has no parent; its action keeps the root result on build and ignores the pop.
        this.poolBuild(null, in, new PostBuildAction<TIn, TOut, TContext>() {
            @Override
            public void onCurrentFinished(TContext context, TOut buildResult) {
                wrappedResult.add(buildResult);
            }

            @Override
            public void onChildStackFinished(TContext context, TOut buildResult) {
            }
        });

        try {
            this.runPoll();
            // Only the root's onCurrentFinished adds to the list, so it holds at most one element.
            return (wrappedResult.size() > 0 ? wrappedResult.get(0) : null);
        } finally {
            // Runs even when a handler throws, so leftover contexts do not spill into the next
            // build on this thread.
            pooledBuilds.get().clear();
        }
    }

    @Override
    public TContext poolBuild(final TContext parentContext, TIn in, PostBuildAction<TIn, TOut, TContext> postBuildAction) {

        TContext newContext = contextInitializer.create(this, parentContext, in);
        newContext.setState(new BuilderContextState(postBuildAction));
        // A name set by the initializer is kept; otherwise the counter names it, so the first
        // unnamed context of a poll gets "Context 1".
        if (newContext.getName() == null) {
            Integer nameSeed = this.increaseContextNameSeed();
            newContext.setName("Context " + nameSeed);
        }

        getBuildPool().push(newContext);
        return newContext;
    }

    private Integer increaseContextNameSeed() {
        Integer nameSeed = contextNameSeed.get();
        if (nameSeed == null)
            nameSeed = 0;
        contextNameSeed.set(++nameSeed);
        return nameSeed;
    }

    private Stack<TContext> getBuildPool() {
        if (pooledBuilds.get() == null)
            pooledBuilds.set(new Stack<TContext>());
        return pooledBuilds.get();
    }

    @Override
    public void runPoll() {

        Stack<TContext> pool = this.getBuildPool();

        // The top is peeked, not popped: a built context stays below any children it pushed and is
        // popped only on a later pass, once they are all gone.
        while (!pool.empty()) {
            //current build context matters
            TContext buildJob = pool.peek();

            BuilderContextState state = (BuilderContextState) buildJob.getState();

            if (!state.built) {
                //this job is not built yet
                // ! Do not debounce building of the same object input within the same poll
                // ! The same object instance can be pushed to the poll more than once,
                // ! e.g. when building is a mapping operation that traverses object graph in a depth-first manner
                TOut result = this.runPolledBuild(buildJob, state);
                state.cachedResult = result;
                // The flag is set before the callback, so contexts the callback pushes are
                // finished before this one is popped.
                state.built = true;

                if (state.postBuildAction != null)
                    state.postBuildAction.onCurrentFinished(buildJob, state.cachedResult);
            } else {
                //build unit is finished
                pool.pop();

                if (state.postBuildAction != null)
                    state.postBuildAction.onChildStackFinished(buildJob, state.cachedResult);
            }
        }

        // Numbering restarts, so names are unique only within one poll on a thread.
        this.resetContextNameSeed();
    }

    private void resetContextNameSeed() {
        this.contextNameSeed.set(0);
    }

    protected TOut runPolledBuild(TContext context, BuilderContextState state) {

        ChainBuilder<TContext, TOut> handlerChain = this.getHandler(context);

        TOut result = null;
        if (handlerChain != null) {
            result = handlerChain.get().handle(context);
        }

        return result;
    }

    public OptionProvider getOptions() {
        return this.options;
    }

    /**
     * Bookkeeping kept in each context's state slot; built tells the build pass from the pop pass.
     */
    class BuilderContextState {
        public TOut cachedResult;
        public PostBuildAction<TIn, TOut, TContext> postBuildAction;
        public boolean built;

        public BuilderContextState(PostBuildAction<TIn, TOut, TContext> postBuildAction) {
            this.postBuildAction = postBuildAction;
        }
    }
}
