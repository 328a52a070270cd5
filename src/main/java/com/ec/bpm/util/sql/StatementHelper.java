/*
 * Static helpers that bind possibly-null Java values to a PreparedStatement parameter position.
 * Each one writes SQL NULL when the value is absent, so callers do not need their own null checks.
 */
package com.ec.bpm.util.sql;

import com.ec.bpm.util.model.IHaveCode;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

public class StatementHelper {
	
	public static void setDateOrNull(PreparedStatement statement, int position, Date date) throws SQLException {
		if (date != null) {
			// The java.util.Date is converted to a java.sql.Date through its epoch milliseconds,
			// because setDate only accepts the SQL type.
			statement.setDate(position, new java.sql.Date(date.getTime()));
		} else {
			statement.setDate(position, null);
		}
	}

	public static void setStringOrNull(PreparedStatement statement, int position, String value) throws SQLException {
		if (value != null) {
			statement.setString(position, value);
		} else {
			statement.setString(position, null);
		}
	}
	
	/**
	 * setInt takes a primitive, so unboxing a null Integer would throw a NullPointerException;
	 * setNull with Types.INTEGER is used instead.
	 */
	public static void setIntOrNull(PreparedStatement statement, int position, Integer value) throws SQLException {
		if (value != null) {
			statement.setInt(position, value);
		} else {
			statement.setNull(position, Types.INTEGER);
		}
	}
	
	public static void setCodeOrNull(PreparedStatement statement, int position, IHaveCode value) throws SQLException {
		// A value whose code is null is treated the same as a null value.
		if (value != null && value.getCode() != null) {
			statement.setString(position, value.getCode());
		} else {
			statement.setString(position, null);
		}
	}
}
