/*
 * Holds a string that may be null and renders it as a SQL literal, or as NULL when it is null;
 * equality and hash follow the value.
 */
package com.ec.bpm.util.sql.builder.elements;

/**
 * A string literal, rendered quoted with each quote inside doubled, e.g. 'it''s'.
 */
public class StringValue extends Value {

	private String value;

	public StringValue(String value) {
		this.value = value;
	}

	@Override
	public String getText() {
		if (this.value == null) {
			return Null.Instance.getText();
		}
		// Only single quotes are doubled; every other character passes through unchanged.
		return "'" + this.value.replace("'", "''") + "'";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		StringValue that = (StringValue) o;

		if (value != null ? !value.equals(that.value) : that.value != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return value != null ? value.hashCode() : 0;
	}
}
