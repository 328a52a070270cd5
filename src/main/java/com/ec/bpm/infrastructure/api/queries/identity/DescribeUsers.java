/*
 * Query asking for a UserDescription for each user in a RefCollection of UserPrincipal. The
 * collection is stored as passed, and the deprecated no-argument constructor leaves it null.
 */
package com.ec.bpm.infrastructure.api.queries.identity;

import com.ec.bpm.infrastructure.event.Query;
import com.ec.bpm.infrastructure.identity.UserDescription;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.util.RefCollection;

import java.util.List;

public class DescribeUsers extends Query<List<UserDescription>>
{
    public RefCollection<UserPrincipal> users()
    {
        return users;
    }

    private RefCollection<UserPrincipal> users;

    @Deprecated
    public DescribeUsers()
    {}

    public DescribeUsers(RefCollection<UserPrincipal> users)
    {
        this.users = users;
    }
}
