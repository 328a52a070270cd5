/*
 * Query answered with a Boolean about the given Principal. The principal is stored unchecked and
 * is null after the deprecated constructor.
 */
package com.ec.bpm.infrastructure.api.queries.identity;

import com.ec.bpm.infrastructure.event.Query;
import com.ec.bpm.infrastructure.identity.Principal;

public class PrincipalExists extends Query<Boolean>
{
    public Principal principal()
    {
        return principal;
    }

    private Principal principal;

    @Deprecated
    public PrincipalExists() {}

    public PrincipalExists(Principal principal)
    {
        this.principal = principal;
    }
}
