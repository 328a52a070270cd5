/*
 * Ignores format and delegates to Strings.toString, passing "" as its second argument.
 */
package com.ec.bpm.util.ui;

import com.ec.bpm.util.Strings;

public class ToStringTextProvider implements ITextProvider {
	public ToStringTextProvider() { }

	@Override
	public String textOf(Object obj, String format) {
		return Strings.toString(obj, "");
	}
}
