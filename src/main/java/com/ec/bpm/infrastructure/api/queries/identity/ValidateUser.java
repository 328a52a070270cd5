/*
 * Query answered with a Boolean, pairing a UserPrincipal with a credential string that a handler
 * reads through user() and credential(). The deprecated constructor leaves both null.
 */
package com.ec.bpm.infrastructure.api.queries.identity;

import com.ec.bpm.infrastructure.event.Query;
import com.ec.bpm.infrastructure.identity.UserPrincipal;

public class ValidateUser extends Query<Boolean>
{
    private UserPrincipal user;
    private String credential;

    @Deprecated
    public ValidateUser() {}

    public ValidateUser(UserPrincipal user, String credential)
    {
        this.user = user;
        this.credential = credential;
    }

    public UserPrincipal user()
    {
        return user;
    }

    public String credential()
    {
        return credential;
    }

}
