/*
 * Loads the user properties once in the constructor and throws BpmException when the resource is
 * missing or unreadable. A user exists only if it has a password key. Groups come from the comma
 * list, trimmed, with blanks dropped. A group exists only while some user lists it.
 */
package com.ec.bpm.stubs;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.identity.GroupPrincipal;
import com.ec.bpm.infrastructure.identity.IUserManager;
import com.ec.bpm.infrastructure.identity.Principal;
import com.ec.bpm.infrastructure.identity.UserDescription;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.RefCollection;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * STAND-IN for the product's identity store (a sign-in service that can't be had here). It reads
 * users, their passwords and groups from the class-path resource {@value #Resource}:
 * <pre>
 * user.NAME.password=PASSWORD
 * user.NAME.groups=GROUP1,GROUP2
 * </pre>
 */
public class PropertiesUserManager extends ServiceBase implements IUserManager {

	public static final String Resource = "ecbpm-users.properties";

	private final Properties users = new Properties();

	public PropertiesUserManager() {
		try (InputStream stream = PropertiesUserManager.class.getClassLoader().getResourceAsStream(Resource)) {
			users.load(Objects.requireNonNull(stream, Resource));
		} catch (IOException | NullPointerException e) {
			throw new BpmException("Cannot read users from '" + Resource + "'.", e);
		}
	}

	@Override
	public RefCollection<GroupPrincipal> getGroups(UserPrincipal user) {
		return new RefCollection<>(groupsOf(user.principalId()).stream()
				.map(GroupPrincipal::new)
				.collect(Collectors.toList()));
	}

	@Override
	public boolean exists(Principal principal) {
		if (principal instanceof GroupPrincipal) {
			return !getUsers((GroupPrincipal) principal).isEmpty();
		}
		return users.containsKey("user." + principal.principalId() + ".password");
	}

	@Override
	public List<UserDescription> describe(RefCollection<UserPrincipal> users) {
		return users.stream().filter(this::exists).map(UserDescription::new).collect(Collectors.toList());
	}

	@Override
	public boolean validate(UserPrincipal user, String password) {
		return password != null && password.equals(users.getProperty("user." + user.principalId() + ".password"));
	}

	@Override
	public RefCollection<UserPrincipal> getUsers(GroupPrincipal group) {
		return new RefCollection<>(users.stringPropertyNames().stream()
				.filter(key -> key.startsWith("user.") && key.endsWith(".password"))
				.map(key -> key.substring(5, key.length() - 9))
				.filter(name -> groupsOf(name).contains(group.principalId()))
				.sorted()
				.map(UserPrincipal::new)
				.collect(Collectors.toList()));
	}

	private List<String> groupsOf(String userName) {
		String groups = users.getProperty("user." + userName + ".groups", "");
		return Arrays.stream(groups.split(",")).map(String::trim).filter(g -> !g.isEmpty()).collect(Collectors.toList());
	}

	@Override
	public void close() {
	}
}
