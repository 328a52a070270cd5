/*
 * A Principal whose reference type is TypeId, representing a group by name. of either accepts a
 * GroupPrincipal reference as is or rebuilds one from a generic reference of this type, throwing
 * RefInvalid otherwise. ofConvertible gives an empty Optional for other types.
 */
package com.ec.bpm.infrastructure.identity;

import com.ec.bpm.Ref;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.RefInvalid;
import com.ec.bpm.util.model.Tuple;

import java.util.Optional;

public final class GroupPrincipal extends Principal {
	public static final String TypeId = "a781bf27";

	public GroupPrincipal(String name) {
		super(TypeId, name);
	}

	@SuppressWarnings("unused")
	@Deprecated
	private GroupPrincipal() {
	}

	public static GroupPrincipal of(Ref ref) {
		return ofConvertible(ref)
				.orElseThrow(() -> new RefInvalid(
						"The reference is not a valid " + GroupPrincipal.class.getName(), ref));
	}

	public static Optional<GroupPrincipal> ofConvertible(Ref ref) {
		Guard.argNotNull("ref", ref);
		if (ref instanceof GroupPrincipal) {
			return Optional.of((GroupPrincipal) ref);
		}

		Tuple ids = ref.id();
		if (ref.type().equals(TypeId)) {
			// The group name is the first element of the reference's id tuple.
			return Optional.of(new GroupPrincipal(ids.getString(0)));
		}

		return Optional.empty();
	}
}
