/*
 * Serializable base for objects that belong to a Ref. Equality and hash code depend only on that
 * Ref and the concrete class, so two instances of one subclass with equal refs are equal. The
 * static factories return functions that extract the ref, optionally only when it is of a given
 * type, for mapping over streams or collections.
 */
package com.ec.bpm.util;

import com.ec.bpm.Ref;

import java.io.Serializable;
import java.util.Objects;
import java.util.function.Function;

public abstract class Obj<TRef extends Ref> implements Serializable {

    private TRef _of;

    @Deprecated
    protected Obj() {}

    public Obj(TRef of) {
        Guard.argNotNull("of", of);
        _of = of;
    }

    public final TRef of() {
        return _of;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Obj<?> that = (Obj) o;
        return Objects.equals(_of, that._of);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_of);
    }

    @Override
    public String toString() {
        return "Obj of '" + _of + "'" + " (" +  this.getClass().getName() + ")";
    }

    public static final Function<Obj, Ref> toPickRef() {
        return new Function<Obj, Ref>() {
            @Override
            public Ref apply(Obj obj) {
                return obj.of();
            }
        };
    }

    public static final <T extends Ref> Function<Obj, T> toPickRef(Class<T> clazz) {
        return new Function<Obj, T>() {
            @Override
            public T apply(Obj obj) {
                // A ref of another type maps to null instead of failing with a cast error.
                if(clazz.isInstance(obj.of())) {
                    return (T) obj.of();
                } else {
                    return null;
                }
            }
        };
    }
}
