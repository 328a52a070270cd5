package com.ec.bpm.util.ui;

/**
 * A text to show with an optional icon.
 */
public class Label {
	private String text;
	private String icon;

	public Label(String text, String icon) {
		this.text = text;
		this.icon = icon;
	}

	public String text() {
		return this.text;
	}

	public String icon() {
		return this.icon;
	}
}
