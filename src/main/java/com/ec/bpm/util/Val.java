package com.ec.bpm.util;

import com.ec.bpm.Ref;

import java.util.function.Function;

/**
 * An {@link Obj} carrying one value for its ref.
 */
public class Val<TRef extends Ref, TValue> extends Obj<TRef> {

    private TValue value;

    /**
     * Leaves ref and value unset; used when the object is rebuilt from JSON.
     */
    @Deprecated
    protected Val() {}

    public Val(TRef of, TValue value) {
        super(of);
        this.value = value;
    }

    public TValue value() {
        return value;
    }

    @Override
    public String toString() {
        return "Val of '" + of() + "': " + value;
    }

    public static final <TValue> Function<Val<?, TValue>, TValue> toPickValue() {
        return Val::value;
    }
}
