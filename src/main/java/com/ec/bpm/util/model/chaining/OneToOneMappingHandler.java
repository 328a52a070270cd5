/*
 * Maps exactly one input, compared with Objects.equals, to a fixed output; other inputs pass to
 * the next handler. A null output still ends the chain.
 */
package com.ec.bpm.util.model.chaining;

import java.util.Objects;

public class OneToOneMappingHandler<TValueIn, TValueOut> extends HandlerBase<TValueIn, TValueOut> {

    private TValueIn in;
    private TValueOut out;

    public OneToOneMappingHandler(TValueIn in, TValueOut out) {
        this.in = in;
        this.out = out;
    }

    @Override
    protected boolean canHandle(TValueIn tValueIn) {
        return Objects.equals(tValueIn, in);
    }

    @Override
    protected TValueOut doHandle(TValueIn tValueIn) {
        return out;
    }
}
