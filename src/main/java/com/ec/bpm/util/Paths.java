package com.ec.bpm.util;

import com.ec.bpm.Ref;
import com.ec.bpm.util.model.Tuple;
import com.ec.bpm.util.serialization.JsonUtility;

/**
 * This class contains method for working with the Path class.
 */
public final class Paths {

	/**
	 * Converts the given path to json string.
	 */
	public static String toJson(Path<?> path) {
		Guard.argNotNull("path", path);

		Object[] elements = new Object[path.elements().size()];

		int i = 0;

		for (Ref ref : path.elements()) {
			// Each element becomes the array form of its full id, so the JSON is an array of
			// arrays.
			elements[i++] = ref.fullId().toArray();
		}

		return JsonUtility.toSimpleJson(elements);
	}

	/**
	 * Converts the given json to path object.
	 */
	public static Path<?> fromJson(String json) {

		Guard.argNotEmpty("json", json);

		// Expects the array-of-arrays shape written by toJson. An empty outer array makes the Path
		// constructor throw.
		Object[][] keyId = JsonUtility.fromSimpleJson(json, Object[][].class);

		RefCollection refs = new RefCollection(keyId.length);

		for (Object[] idArray : keyId) {
			Ref ref = Ref.ofFullId(new Tuple(idArray));
			refs.add(ref);
		}

		return new Path(refs);
	}
}
