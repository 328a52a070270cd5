/*
 * A Principal whose reference type is TypeId, representing a user by name. of either accepts a
 * UserPrincipal reference as is or rebuilds one from a generic reference of this type, throwing
 * RefInvalid otherwise. ofConvertible gives an empty Optional for other types.
 */
package com.ec.bpm.infrastructure.identity;

import com.ec.bpm.Ref;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.RefInvalid;
import com.ec.bpm.util.model.Tuple;

import java.util.Optional;

public final class UserPrincipal extends Principal {
	public static final String TypeId = "3480baeb";

	public UserPrincipal(String name) {
		super(TypeId, name);
	}

	@SuppressWarnings("unused")
	@Deprecated
	private UserPrincipal() {
	}

	public static UserPrincipal of(Ref ref) {
		return ofConvertible(ref)
				.orElseThrow(() -> new RefInvalid(
						"The reference is not a valid " + UserPrincipal.class.getName(), ref));
	}

	public static Optional<UserPrincipal> ofConvertible(Ref ref) {
		Guard.argNotNull("ref", ref);
		if (ref instanceof UserPrincipal) {
			return Optional.of((UserPrincipal) ref);
		}

		Tuple ids = ref.id();
		if (ref.type().equals(TypeId)) {
			// The user name is the first element of the reference's id tuple.
			return Optional.of(new UserPrincipal(ids.getString(0)));
		}

		return Optional.empty();
	}
}
