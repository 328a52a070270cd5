package com.ec.bpm.util.sql.builder.elements;

import java.math.BigDecimal;
import java.util.Date;

public final class Values {
	/** Create Value object from the given object. If cannot create;
	 * then IllegalArgumentException is thrown.
	 * @param obj : The object to create Value of.
	 * @return The created Value.
	 */
	public static Value toValue(Object obj) {
		if (obj == null) {
			return Null.Instance;
		} else if (obj instanceof String) {
			return new StringValue((String) obj);
		} else if (obj instanceof Integer) {
			return new NumberValue((Integer) obj);
		} else if (obj instanceof Long) {
			return new NumberValue((Long) obj);
		} else if (obj instanceof Double) {
			return new NumberValue((Double) obj);
		} else if (obj instanceof BigDecimal) {
			return new NumberValue((BigDecimal) obj);
		} else if (obj instanceof Date) {
			return new DateValue((Date) obj);
		} else {
			throw new IllegalArgumentException("The object '" + obj + "' is not supported");
		}
	}
}
