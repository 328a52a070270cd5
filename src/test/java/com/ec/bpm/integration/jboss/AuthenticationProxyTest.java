/*
 * Runs AuthenticationProxy as a JAAS login module through a LoginContext, using an inline
 * Configuration and callback handler. The container's IUserManager is a PropertiesUserManager
 * subclass. The module looks up its container through ContainerManager.any(), so start() asserts
 * that this is the container it created. The test checks the groups and roles placed in the
 * Subject, and that a wrong password makes login fail.
 */
package com.ec.bpm.integration.jboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.identity.IUserManager;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.stubs.PropertiesUserManager;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import javax.security.auth.Subject;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.jboss.security.SimpleGroup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The module run by the JDK's JAAS as the JBoss security subsystem would run it. */
public class AuthenticationProxyTest {

	/**
	 * Kept so that stop() closes the same container that start() created.
	 */
	private static ContainerRef ref;

	@BeforeAll
	static void start() {
		ref = ContainerRef.create("jboss-login");
		Container container = ContainerManager.instance().getOrCreate(ref);
		container.init(new GeneralConfiguration());
		// The stand-in store, here also taking "EMPTY_STR": the module must refuse it before asking.
		container.config(scope -> scope.configService().rootServiceManager().register(new PropertiesUserManager() {
			@Override
			public boolean validate(UserPrincipal user, String password) {
				return "EMPTY_STR".equals(password) || super.validate(user, password);
			}
		}, IUserManager.class));
		// Fails fast if any() returns another container, since the logins below depend on this
		// container's user manager.
		assertSame(container, ContainerManager.instance().any().get(), "the module asks any() container");
	}

	@AfterAll
	static void stop() {
		ContainerManager.instance().closeAndRemove(ref);
	}

	private static LoginContext login(String user, String password) throws LoginException {
		// Returns one REQUIRED entry for AuthenticationProxy whatever application name is asked
		// for, so "ecbpm" resolves to it.
		Configuration config = new Configuration() {
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				return new AppConfigurationEntry[] { new AppConfigurationEntry(AuthenticationProxy.class.getName(),
						LoginModuleControlFlag.REQUIRED, Collections.emptyMap()) };
			}
		};
		// The handler assumes callbacks[0] is a NameCallback and callbacks[1] a PasswordCallback;
		// if they came in any other order, the casts would throw ClassCastException.
		LoginContext context = new LoginContext("ecbpm", new Subject(), callbacks -> {
			((NameCallback) callbacks[0]).setName(user);
			((PasswordCallback) callbacks[1]).setPassword(password.toCharArray());
		}, config);
		// A rejected login surfaces here as a LoginException subtype; the tests below expect
		// FailedLoginException.
		context.login();
		return context;
	}

	@Test
	void logsInWithTheUserManagersPasswordAndGrantsRoles() throws LoginException {
		Subject subject = login("admin", "admin").getSubject();
		Set<String> names = new TreeSet<>();
		subject.getPrincipals(SimpleGroup.class).forEach(g -> names.add(g.getName()));
		// Besides the "Roles" and "CallerPrincipal" groups, the subject also holds one group named
		// after each JBPM role.
		assertEquals(Set.of("CallerPrincipal", "JBPM.ADMIN", "JBPM.DEVELOPER", "Roles"), names);
		Set<String> roles = new TreeSet<>();
		subject.getPrincipals(SimpleGroup.class).stream().filter(g -> g.getName().equals("Roles"))
				.forEach(g -> Collections.list(g.members()).forEach(m -> roles.add(m.getName())));
		// The "Roles" group holds both the "JBPM." names and the plain "admin" and "developer"
		// names.
		assertEquals(Set.of("JBPM.ADMIN", "admin", "JBPM.DEVELOPER", "developer"), roles);

		assertThrows(FailedLoginException.class, () -> login("admin", "wrong"));
		assertThrows(FailedLoginException.class, () -> login("admin", "EMPTY_STR"));
	}
}
