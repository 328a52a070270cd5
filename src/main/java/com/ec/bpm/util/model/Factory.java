/*
 * Abstract producer of zero or more products from a context, with static helpers that wrap fixed
 * objects or combine factories.
 */
package com.ec.bpm.util.model;

import java.util.Arrays;
import java.util.Collection;

/**
 * A factory
 */
public abstract class Factory<TContext, TProduct>
{
    public abstract Collection<TProduct> build (TContext context);

    public TProduct buildOne (TContext context)
    {
        Collection<TProduct> items = build (context);
        // Returns the first product, or null when build returns an empty collection; a null first
        // product is not distinguished from that case.
        return items.isEmpty () ? null : items.iterator ().next ();
    }

    public static <TContext, TProduct> Factory<TContext, TProduct> of (Collection<TProduct> objs)
    {
        return new SingletonFactory<> (objs);
    }

    public static <TContext, TProduct> Factory<TContext, TProduct> of (TProduct... objs)
    {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        return new SingletonFactory<> (Arrays.asList (objs));
    }

    public static <TContext, TProduct> Factory<TContext, TProduct> ofAll (Collection<Factory<TContext, ? extends TProduct>> factories)
    {
        return new CompositeFactory<TContext, TProduct> (factories);
    }
}
