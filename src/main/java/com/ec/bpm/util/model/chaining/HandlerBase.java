/*
 * Base for chain-of-responsibility handlers. handle calls doHandle only when canHandle accepts the
 * input, and returns the result only when isHandled accepts it. Otherwise the input goes to the
 * next handler, and the end of the chain yields null.
 */
package com.ec.bpm.util.model.chaining;

public abstract class HandlerBase<TValueIn, TValueOut> implements IHandler<TValueIn, TValueOut> {

    private IHandler<TValueIn, TValueOut> next;

    @Override
    public TValueOut handle(TValueIn tValueIn) {

        if (canHandle(tValueIn)) {
            TValueOut out = doHandle(tValueIn);
            if (isHandled(out))
                return out;
        }

        if (next != null)
            return next.handle(tValueIn);
        else
            return null;
    }

    protected abstract boolean canHandle(TValueIn tValueIn);

    protected abstract TValueOut doHandle(TValueIn tValueIn);

    /**
     * Accepts any result, null included, so a handler that can handle the input ends the chain.
     */
    protected boolean isHandled(TValueOut handlerResult) {
        return true;
    }

    @Override
    public void setNext(IHandler<TValueIn, TValueOut> handler) {
        next = handler;
    }

    @Override
    public IHandler<TValueIn, TValueOut> getNext() {
        return next;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return false;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

}
