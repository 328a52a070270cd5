/*
 * Query for the groups of one UserPrincipal, answered as a RefCollection of GroupPrincipal. The
 * user is stored unchecked and is null after the deprecated constructor.
 */
package com.ec.bpm.infrastructure.api.queries.identity;

import com.ec.bpm.infrastructure.event.Query;
import com.ec.bpm.infrastructure.identity.GroupPrincipal;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.util.RefCollection;

public class GetUserGroups extends Query<RefCollection<GroupPrincipal>>
{
    public UserPrincipal user()
    {
        return user;
    }

    private UserPrincipal user;

    @Deprecated
    public GetUserGroups()
    {}

    public GetUserGroups(UserPrincipal user)
    {
        this.user = user;

    }
}
