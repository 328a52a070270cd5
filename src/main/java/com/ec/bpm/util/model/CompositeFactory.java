/*
 * Combines several factories into one: build calls each child factory with the same context and
 * concatenates their products in order.
 */
package com.ec.bpm.util.model;

import com.ec.bpm.util.Guard;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A composite factory
 */
public final class CompositeFactory<TContext, TProduct> extends Factory<TContext, TProduct>
{
    private LinkedList<Factory<TContext, ? extends TProduct>> factories;

    public CompositeFactory ()
    {
        factories = new LinkedList<> ();
    }

    /**
     * The collection is copied into a new list, so later changes to the argument do not affect
     * this factory.
     */
    public CompositeFactory (final Collection<Factory<TContext, ? extends TProduct>> factories)
    {
        this.factories = new LinkedList<> (factories);
    }

    public void append (Factory<TContext, ? extends TProduct> factory)
    {
        Guard.argNotNull ("factory", factory);
        factories.add (factory);
    }

    @Override
    public Collection<TProduct> build (TContext context)
    {
        LinkedList<TProduct> objs = new LinkedList<> ();
        // Products are ordered by factory, then by each factory's own order; a factory that
        // returns an empty collection contributes nothing.
        for (Factory<TContext, ? extends TProduct> f : factories)
        {
            for (TProduct o : f.build (context))
            {
                objs.add (o);
            }
        }
        return objs;
    }
}
