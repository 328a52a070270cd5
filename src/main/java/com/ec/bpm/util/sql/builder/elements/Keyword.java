package com.ec.bpm.util.sql.builder.elements;

import com.ec.bpm.util.sql.builder.ElementType;

/**
 * A reserved word or operator of SQL, such as SELECT or =. It equals only other keywords.
 */
public class Keyword extends Text {

	public Keyword(String text) {
		super(text, ElementType.Keyword);
	}
}
