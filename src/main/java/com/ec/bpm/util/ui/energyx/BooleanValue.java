/*
 * Converts between the single-letter flags "Y" and "N" and Java booleans in both directions:
 * fromName reads a letter, fromValue picks the constant for a boolean, and getName gives back the
 * letter to store.
 */
package com.ec.bpm.util.ui.energyx;

import com.ec.bpm.util.model.INamed;

public enum BooleanValue implements INamed
{
	True("Y", true),
	False("N", false);


	// region Statics
	public static final BooleanValue Default = False;
	// endregion


	// region Fields
	private String  name;
	private boolean value;
	// endregion


	// region Constructor
	BooleanValue(String name, boolean value)
	{
		this.name = name;
		this.value = value;
	}
	// endregion


	// region Getters
	@Override
	public String getName()
	{
		return this.name;
	}

	public boolean value()
	{
		return this.value;
	}
	// endregion


	// region Helpers
	public static BooleanValue fromName(String str, BooleanValue defaultVal)
	{
		// Upper-casing first makes "y" resolve to True. A null str throws NullPointerException
		// here, and any other text, such as "yes", yields defaultVal.
		switch (str.toUpperCase())
		{
			case "Y":
				return True;
			case "N":
				return False;
			default:
				return defaultVal;
		}
	}

	public static BooleanValue fromValue(boolean value)
	{
		return value ? True : False;
	}
	// endregion
}
