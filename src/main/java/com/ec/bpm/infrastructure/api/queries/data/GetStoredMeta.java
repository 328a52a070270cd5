/*
 * Query for stored metadata, answered as a map from Ref to PropertyAccessor. Static factories pick
 * one of three lookups: by owners, by owners and names, or by correlation. The is* predicates then
 * let a handler tell the mode from which fields are set. Each factory rejects null arguments
 * through Guard and sets owners or correlation, never both. The deprecated no-argument constructor
 * leaves every field null, so no predicate is true.
 */
package com.ec.bpm.infrastructure.api.queries.data;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Query;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;

import java.util.Map;

public class GetStoredMeta extends Query<Map<Ref, PropertyAccessor>>
{
    private Ref correlation;
    private RefCollection owners;

    private String[] names;

    @Deprecated
    public GetStoredMeta()
    {}

    private GetStoredMeta(RefCollection owners, Ref correlation, String[] names)
    {
        this.owners = owners;
        this.correlation = correlation;
        this.names = names;
    }

    public static GetStoredMeta byOwner(Ref owner)
    {
        Guard.argNotNull("owner", owner);
        // A single owner is wrapped in a one-element RefCollection, so single- and multi-owner
        // queries read the same field.
        return new GetStoredMeta(new RefCollection(owner), null, null);
    }

    public static GetStoredMeta byOwnerAndNames(Ref owner, String... names)
    {
        Guard.argNotNull("owner", owner);
        Guard.argNotNull("names", names);
        return new GetStoredMeta(new RefCollection(owner), null, names);
    }

    public static GetStoredMeta byOwners(RefCollection owners)
    {
        Guard.argNotNull("owners", owners);
        return new GetStoredMeta(owners, null, null);
    }

    public static GetStoredMeta byOwnersAndNames(RefCollection owners, String... names)
    {
        Guard.argNotNull("owners", owners);
        Guard.argNotNull("names", names);
        return new GetStoredMeta(owners, null, names);
    }

    public static GetStoredMeta byCorrelation(Ref correlation)
    {
        Guard.argNotNull("correlation", correlation);

        return new GetStoredMeta(null, correlation, null);
    }

    public boolean isByOwners()
    {
        // An empty names array counts as no names, so byOwnerAndNames(owner) with zero names lands
        // here rather than in isByOwnerAndNames. An empty owner collection makes both owner
        // predicates false.
        return owners != null && owners.size() > 0 && (names == null || names.length == 0);
    }

    public boolean isByOwnerAndNames()
    {
        return owners != null && owners.size() > 0 && names != null && names.length > 0;
    }

    public boolean isByCorrelation()
    {
        return correlation != null;
    }

    public RefCollection owners()
    {
        return owners;
    }

    public String[] names()
    {
        return names;
    }

    public Ref correlation()
    {
        return correlation;
    }
}
