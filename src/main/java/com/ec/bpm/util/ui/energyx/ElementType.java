/*
 * Names the three kinds of presentation element; parse accepts only the exact lowercase tags
 * "label", "property" and "group" and throws IllegalArgumentException for anything else.
 */
package com.ec.bpm.util.ui.energyx;

public enum ElementType
{
	Label,
	Property,
	Group;

	public static ElementType parse(String str)
	{
		switch (str)
		{
			case "label":
				return Label;
			case "property":
				return Property;
			case "group":
				return Group;
			default:
				throw new IllegalArgumentException();
		}
	}
}
