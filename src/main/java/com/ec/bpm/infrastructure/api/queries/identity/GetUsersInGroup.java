/*
 * Query for the members of one GroupPrincipal, answered as a RefCollection of UserPrincipal. The
 * group is stored unchecked and is null after the deprecated constructor.
 */
package com.ec.bpm.infrastructure.api.queries.identity;

import com.ec.bpm.infrastructure.event.Query;
import com.ec.bpm.infrastructure.identity.GroupPrincipal;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.util.RefCollection;

public class GetUsersInGroup extends Query<RefCollection<UserPrincipal>>
{
    public GroupPrincipal group()
    {
        return group;
    }

    private GroupPrincipal group;

    @Deprecated
    public GetUsersInGroup()
    {}

    public GetUsersInGroup(GroupPrincipal group)
    {
        this.group = group;
    }
}
