/*
 * Side-effect handler: it accepts every input, runs decorate and always reports unhandled, so the
 * chain goes on to the next handler.
 */
package com.ec.bpm.util.model.chaining;

public abstract class Decorator<TValueIn> extends HandlerBase<TValueIn, Void> {

    @Override
    protected boolean canHandle(TValueIn tValueIn) {
        return true;
    }

    @Override
    protected boolean isHandled(Void handlerResult) {
        return false;
    }

    @Override
    protected Void doHandle(TValueIn tValueIn) {
        decorate(tValueIn);
        return null;
    }

    protected abstract void decorate(TValueIn input);
}
