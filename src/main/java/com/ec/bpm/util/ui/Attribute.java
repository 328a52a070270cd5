/*
 * Read-only holder for one UI attribute: its display name, the ITextProvider class and format that
 * render its value, and its getter and setter. The setter is null when attributesOf finds no
 * match. Both methods are transient, so serializers that honor the modifier skip them.
 */
package com.ec.bpm.util.ui;

import java.lang.reflect.Method;

public class Attribute {
	private String name;
	private Class textProviderType;
	private String textFormat;
	private transient Method getter;
	private transient Method setter;

	public Attribute(String name, Class textProviderType, String textFormat, Method getter, Method setter) {
		this.name = name;
		this.textProviderType = textProviderType;
		this.textFormat = textFormat;
		this.getter = getter;
		this.setter = setter;
	}

	public String name() {
		return this.name;
	}

	public Class textProviderType() {
		return this.textProviderType;
	}

	public String textFormat() {
		return this.textFormat;
	}

	public Method getter() {
		return this.getter;
	}

	public Method setter() {
		return this.setter;
	}
}
