/*
 * Base of literal elements; each one is built as ElementType.CommonText.
 */
package com.ec.bpm.util.sql.builder.elements;

import com.ec.bpm.util.sql.builder.Element;
import com.ec.bpm.util.sql.builder.ElementType;

public abstract class Value extends Element {

	protected Value() {
		super(ElementType.CommonText);
	}
}
