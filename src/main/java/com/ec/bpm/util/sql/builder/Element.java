/*
 * Abstract base for one SQL token: its text plus an ElementType fixed at construction. Subclasses
 * must define equals and hashCode because builders compare and hash their element lists one
 * element at a time.
 */
package com.ec.bpm.util.sql.builder;

import com.ec.bpm.util.Guard;

public abstract class Element {
	private ElementType type;
	
	protected Element(ElementType type) {
		Guard.argNotNull("type", type);
		this.type = type;
	}
	
	public abstract String getText();

	public ElementType getType() {
		return type;
	}
	
	@Override
	public abstract boolean equals(Object obj);
	
	@Override
	public abstract int hashCode();
}
