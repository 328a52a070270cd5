package com.ec.bpm.util;

import com.ec.bpm.Ref;
import com.ec.bpm.util.model.Tuple;
import com.ec.bpm.util.serialization.JsonUtility;

/**
 * Provides utilities for entity references
 */
public final class Refs {

	/**
	 * Serializes the full id of a reference to JSON.
	 *
	 * @param ref the reference
	 * @return the JSON string, or an empty string if the reference is null
	 */
	public static String toJson(Ref ref) {
		// Null maps to "", which fromJson maps back to null, so a null ref round-trips.
		if (ref == null) return "";
		Object[] id = ref.fullId()
			.toArray();
		return JsonUtility.toSimpleJson(id);
	}

	/**
	 * Builds a reference from the JSON form of its full id.
	 *
	 * @param json the JSON string
	 * @return the reference, or null if the string is null or empty
	 */
	public static Ref fromJson(String json) {
		if (Strings.isNullOrEmpty(json)) return null;
		// Expects the flat array of full-id parts written by toJson.
		Object[] keyId = JsonUtility.fromSimpleJson(json, Object[].class);

		return Ref.ofFullId(new Tuple(keyId));
	}
}
