/*
 * Renders its text unchanged and is the base for other text elements, such as keywords, which pass
 * their own element type through the protected constructor.
 */
package com.ec.bpm.util.sql.builder.elements;

import com.ec.bpm.util.sql.builder.Element;
import com.ec.bpm.util.sql.builder.ElementType;

import java.util.Objects;

/**
 * Free SQL text, such as a table or column name, rendered as given.
 */
public class Text extends Element {

	private String text;

	public Text(String text) {
		this(text, ElementType.CommonText);
	}

	protected Text(String text, ElementType type) {
		super(type);
		this.text = text;
	}

	@Override
	public String getText() {
		return this.text;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Comparing exact classes keeps a Keyword and a plain Text with the same text unequal.
		if (o == null || getClass() != o.getClass())
			return false;
		return Objects.equals(text, ((Text) o).text);
	}

	@Override
	public int hashCode() {
		return text != null ? text.hashCode() : 0;
	}

	@Override
	public String toString() {
		return text;
	}
}
