/*
 * Holds one shared Keyword element for each SQL keyword, operator and punctuation mark, and maps
 * text back to those shared instances. parse finds the constants by reflection over the class's
 * own declared fields, so any new static field declared exactly as Element becomes parseable with
 * no other change. Callers can compare a parsed element to a constant by identity, since parse
 * returns the field's own instance rather than a new Keyword.
 */
package com.ec.bpm.util.sql.builder.elements;

import com.ec.bpm.util.sql.builder.Element;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;

public class SqlElements {
	public static final Element Select = new Keyword("SELECT");
	public static final Element Update = new Keyword("UPDATE");
	public static final Element Set = new Keyword("SET");
	public static final Element From = new Keyword("FROM");
	public static final Element Where = new Keyword("WHERE");
	public static final Element And = new Keyword("AND");
	public static final Element Or = new Keyword("OR");
	/**
	 * parse matches multi-word entries such as ORDER BY and IS NOT NULL only against the full text
	 * with its single spaces, never one word at a time.
	 */
	public static final Element OrderBy = new Keyword("ORDER BY");
	public static final Element GroupBy = new Keyword("GROUP BY");
	public static final Element As = new Keyword("AS");
	public static final Element Is = new Keyword("IS");
	public static final Element RightParentheses = new Keyword(")");
	public static final Element LeftParentheses = new Keyword("(");
	public static final Element Comma = new Keyword(",");
	public static final Element AllColumnSymbol = new Keyword("*");
	public static final Element EqualsOperator = new Keyword("=");
	public static final Element NotEqualsOperator = new Keyword("<>");
	public static final Element LessThanOperator = new Keyword("<");
	public static final Element LessThanEqualsToOperator = new Keyword("<=");
	public static final Element GreaterThanOperator = new Keyword(">");
	public static final Element GreaterThanEqualsToOperator = new Keyword(">=");
	public static final Element IsNullOperator = new Keyword("IS NULL");
	public static final Element IsNotNullOperator = new Keyword("IS NOT NULL");
	public static final Element NotOperator = new Keyword("NOT");
	public static final Element In = new Keyword("IN");
	public static final Element Like = new Keyword("LIKE");

	/**
	 * Returns the shared instance whose text equals el ignoring case, so "select" yields Select.
	 * When nothing matches, it throws ParseException with offset 0. A null el never matches, so it
	 * also throws.
	 */
	public static Element parse(String el) throws ParseException {
		for (Field field : SqlElements.class.getDeclaredFields()) {
			field.setAccessible(true);
			// The type test is exact: a field declared as Keyword or any other subtype would be
			// skipped.
			if ((field.getModifiers() & Modifier.STATIC) == Modifier.STATIC && field.getType() == Element.class) {
				Element staticElement = null;
				try {
					// An exception while reading or comparing a field is swallowed, and the loop
					// moves on to the next field.
					staticElement = (Element) field.get(null);
					if (!staticElement.getText().equalsIgnoreCase(el)) {
						continue;
					} else {
						return staticElement;
					}
				} catch (Exception e) {
				}
			}
		}
		throw new ParseException(String.format("Cannot parse string \"%s\" to Element.", el), 0);
	}
}
