/*
 * Stores any numeric input as a Double and renders it with Double.toString, or as the Null
 * element's text when the input was null.
 */
package com.ec.bpm.util.sql.builder.elements;

import java.math.BigDecimal;

public class NumberValue extends Value {

	private Double value;

	public NumberValue(Double value) {
		this.value = value;
	}

	/**
	 * Null input leaves value null, as in the other constructors.
	 */
	public NumberValue(Integer value) {
		if (value != null) {
			this.value = new Double(value);
		}
	}

	public NumberValue(Long value) {
		if (value != null) {
			// Long values beyond 2^53 in magnitude may be rounded when widened to Double.
			this.value = new Double(value);
		}
	}

	public NumberValue(BigDecimal value) {
		if (value != null) {
			// doubleValue rounds to the nearest double, and gives Infinity when the value is out
			// of range.
			this.value = value.doubleValue();
		}
	}

	@Override
	public String getText() {
		if (this.value == null) {
			return Null.Instance.getText();
		}
		// Always shows a fraction or exponent: 5 renders as 5.0 and 10000000 as 1.0E7.
		return this.value.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		NumberValue that = (NumberValue) o;

		if (value != null ? !value.equals(that.value) : that.value != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return value != null ? value.hashCode() : 0;
	}
}
