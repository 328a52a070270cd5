/*
 * Renders SQL NULL through one shared instance; any two Null objects are equal and hash to 0.
 */
package com.ec.bpm.util.sql.builder.elements;

/**
 * The SQL NULL value.
 */
public class Null extends Value {

	public static final Null Instance = new Null();

	private Null() {
	}

	@Override
	public String getText() {
		return "NULL";
	}

	@Override
	public boolean equals(Object o) {
		return o != null && getClass() == o.getClass();
	}

	@Override
	public int hashCode() {
		return 0;
	}
}
