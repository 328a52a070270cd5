/*
 * Wraps a date as a SQL value whose text is a TO_DATE call over the ISO text from
 * Dates.getLongIso, or the Null element's text when no date is held.
 */
package com.ec.bpm.util.sql.builder.elements;

import com.ec.bpm.util.Dates;

import java.sql.Date;

public class DateValue extends Value {

	/**
	 * The pattern expects a literal T between the date and time parts.
	 */
	private static final String sqlFormat = "TO_DATE('%s', 'YYYY-MM-DD\"T\"HH24:MI:SS')";
	private Date date;

	public DateValue(java.util.Date value) {
		// A null argument throws NullPointerException because getTime is called on it.
		this.date = new Date(value.getTime());
	}

	public DateValue(Date value) {
		// Accepts null, in which case getText renders NULL.
		this.date = value;
	}

	@Override
	public String getText() {
		if (this.date == null) {
			return Null.Instance.getText();
		}
		String isoPeriod = Dates.getLongIso(this.date);
		return String.format(sqlFormat, isoPeriod);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		DateValue dateValue = (DateValue) o;

		// Equal when both are null or both dates have the same millisecond value.
		if (date != null ? !date.equals(dateValue.date) : dateValue.date != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return date != null ? date.hashCode() : 0;
	}
}
