/*
 * JBoss login module that checks a username and password against the user manager of a registered
 * container's current sandbox scope instead of a stored password. The base module asks for the
 * expected password and then calls the password check with both values. Here the expected value is
 * a fixed placeholder that the check ignores. Role sets are built from the same user manager's
 * groups for the user. Both the check and the role lookup throw BpmException when no container is
 * registered.
 */
package com.ec.bpm.integration.jboss;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.identity.GroupPrincipal;
import com.ec.bpm.infrastructure.identity.IUserManager;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.util.RefCollection;

import java.security.acl.Group;
import java.util.Arrays;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.jboss.security.SimpleGroup;
import org.jboss.security.auth.spi.UsernamePasswordLoginModule;

/**
 * Plugin for security subsystem of JBoss.
 */
public class AuthenticationProxy
    extends UsernamePasswordLoginModule
{
    protected String getUsersPassword()
        throws LoginException
    {
        // The expected password is not used; validation is delegated to the user manager
        return "this-value-is-not-in-use";
    }

    protected boolean validatePassword(String inputPassword, String expectedPassword)
    {
        if (byPassPicketlinkAuthentication(inputPassword)) {
            return false;
        }

        // Any registered container is taken; no particular one is selected.
        Container container = ContainerManager
                                    .instance()
                                    .any()
                                    .orElseThrow(() -> new BpmException("Cannot validate password, no container registered"));

        // Username is the one the base module obtained during login, before this check runs.
        UserPrincipal user = new UserPrincipal(getUsername());

        try {
            boolean validated = container.sandbox()
                                         .get()
                                         .current()
                                         .services()
                                         .require(IUserManager.class)
                                         .validate(user, inputPassword);
            log.debug(String.format("User %s validation result is %s", user, validated));
            return validated;
        }
        catch (Exception ex) {
            // Failures are logged and rethrown unchanged. Rethrowing the caught exception compiles
            // without a throws clause only because the chain above throws no checked exceptions.
            log.error("Cannot validate user", ex);
            throw ex;
        }
    }

    /** If password is equal to 'EMPTY_STR', then validatePassword method returns false. Which disables picketlink authentication. */
    private boolean byPassPicketlinkAuthentication(String inputPassword) {
        if ("EMPTY_STR".equals(inputPassword)) {
            return true;
        }

        return false;
    }

    protected Group[] getRoleSets()
            throws LoginException
    {
        Container container = ContainerManager
                .instance()
                .any()
                .orElseThrow(() -> new BpmException("Cannot validate password, no container registered"));

        String username = getUsername();

        // Lookup sits outside the try block, so a failure here propagates as is rather than being
        // wrapped.
        RefCollection<GroupPrincipal> groups = container.sandbox()
                                                        .get()
                                                        .current()
                                                        .services()
                                                        .require(IUserManager.class)
                                                        .getGroups(new UserPrincipal(username));

        try
        {
            // One slot per group plus a last slot for the Roles group, which JBoss reads as the
            // caller's role set. Example: groups A and B give [A, B, Roles], with Roles holding A
            // and B.
            Group[] roles = new Group[groups.size() + 1];

            SimpleGroup roleGroup = new SimpleGroup("Roles");
            roles[roles.length - 1] = roleGroup;

            for(int i=0;i<groups.size();i++) {
                SimpleGroup g = new SimpleGroup(groups.get(i).principalId());
                roles[i] = g;
                roleGroup.addMember(g);

                // Only these two group ids add an extra role, placed in Roles next to the group
                // itself. A JBPM.ADMIN member thus has both JBPM.ADMIN and admin.
                if ("JBPM.ADMIN".equals(g.getName())) {
                    roleGroup.addMember(new SimpleGroup("admin"));
                }
                else if ("JBPM.DEVELOPER".equals(g.getName())) {
                    roleGroup.addMember(new SimpleGroup("developer"));
                }
            }

            log.debug(String.format("Fetched user roles for '%s' %s", username, Arrays.toString(roles)));

            return roles;
        }
        catch (Exception e)
        {
            // Any failure while building the groups is rethrown as IllegalStateException with the
            // original as cause.
            throw new IllegalStateException("Cannot deserialize groups.", e);
        }
    }

    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options) {
        super.initialize(subject, callbackHandler, sharedState, options);
    }
}
