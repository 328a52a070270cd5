/*
 * Query object for Relation records. It carries the owner references and the relation names to
 * look up. forAll stores both as given, and the deprecated no-argument constructor leaves them
 * null.
 */
package com.ec.bpm.infrastructure.api.queries.data;

import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.infrastructure.domain.ObjQuery;
import com.ec.bpm.util.RefCollection;

public class GetRelation extends ObjQuery<Relation>
{
    private String[] names;
    private RefCollection<?> owners;

    public String[] getNames()
    {
        return names;
    }

    public RefCollection<?> getOwners()
    {
        return owners;
    }

    @Deprecated
    public GetRelation()
    {}

    private GetRelation(RefCollection<?> owners, String[] names)
    {
        this.names = names;
        this.owners = owners;
    }

    /**
     * Passing no names yields an empty array, not null. Neither argument is checked here.
     */
    public static GetRelation forAll(RefCollection<?> owners, String... names)
    {
        return new GetRelation(owners, names);
    }
}
