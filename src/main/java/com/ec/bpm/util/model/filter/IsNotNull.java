package com.ec.bpm.util.model.filter;

import com.ec.bpm.util.model.IFilter;

/**
 * A built-in filter for not-null constraint. 
 */
public class IsNotNull implements IFilter {
	
	/**
	 * Creates a new instance of <code>IsNotNull</code>.
	 */
	public IsNotNull() {}

	/**
	 * Checks if the value is not <code>null</code>.
	 * 
	 * @param value The object to test.
	 * 
	 * @return <code>True</code> if it is not null otherwise <code>false</code>.
	 */
	@Override
	public boolean canPass(Object value) {
		// Passes every non-null value, including empty strings and zero. This is the opposite of
		// IsNull.
		return value != null;
	}
}
