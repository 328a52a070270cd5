package com.ec.bpm.infrastructure.identity;

/**
 * Describes one user, as answered by {@link IUserManager#describe}. It crosses the wire as typed
 * JSON, so it has a no-argument constructor and no final fields.
 */
public class UserDescription {
	private UserPrincipal user;

	@SuppressWarnings("unused")
	@Deprecated
	private UserDescription() {
	}

	public UserDescription(UserPrincipal user) {
		this.user = user;
	}

	public UserPrincipal user() {
		return user;
	}

	@Override
	public String toString() {
		return "UserDescription of '" + user + "'";
	}
}
