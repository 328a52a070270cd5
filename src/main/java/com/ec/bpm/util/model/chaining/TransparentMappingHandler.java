/*
 * Identity handler: it accepts every input and returns it unchanged, and since that counts as
 * handled, no later handler is reached.
 */
package com.ec.bpm.util.model.chaining;

public class TransparentMappingHandler<TValueInAndOut> extends HandlerBase<TValueInAndOut, TValueInAndOut> {

    private TValueInAndOut value;
    private IHandler<TValueInAndOut, TValueInAndOut> next;

    @Override
    protected boolean canHandle(TValueInAndOut tValueInAndOut) {
        return true;
    }

    @Override
    protected TValueInAndOut doHandle(TValueInAndOut tValueInAndOut) {
        return tValueInAndOut;
    }
}
