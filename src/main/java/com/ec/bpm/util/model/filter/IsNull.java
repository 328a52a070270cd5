package com.ec.bpm.util.model.filter;

import com.ec.bpm.util.model.IFilter;

/**
 * A built-in filter for null constraint. 
 */
public class IsNull implements IFilter {

	public IsNull() {}

	/**
	 * Checks if the value is <code>null</code>.
	 * 
	 * @param value The object to test.
	 * 
	 * @return <code>True</code> if it is null otherwise <code>false</code>.
	 */
	@Override
	public boolean canPass(Object value) {
		// Passes only null. Any object, even an empty one, is rejected.
		return value == null;
	}
}
