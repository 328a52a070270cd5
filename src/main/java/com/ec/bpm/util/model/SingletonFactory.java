package com.ec.bpm.util.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Factory instance that always returns the same objects.
 *
 * @param <TContext>
 * @param <TProduct>
 */
public final class SingletonFactory<TContext, TProduct> extends Factory<TContext, TProduct> {

    private Collection<TProduct> objs;

    public SingletonFactory(Collection<TProduct> objs) {
        // Copied once so later changes to the caller's collection don't reach the factory.
        this.objs = new ArrayList<>(objs);
    }

    @Override
    public Collection<TProduct> build(TContext context) {
        // The context is ignored; each call returns a new list with the same instances, so callers
        // may modify their list independently.
        return new ArrayList<>(objs);
    }
}
