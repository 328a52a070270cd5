package com.ec.bpm.util.ui.energyx;

import com.ec.bpm.util.model.INamed;

/**
 * Each constant carries the upper-case name used as its stored form under the datatype meta key.
 */
public enum DataType implements INamed
{
	String("STRING"),
	Date("DATE"),
	Boolean("BOOLEAN"),
	Number("NUMBER");


	// region Statics
	public static final DataType Default = String;
	// endregion


	// region Fields
	private String name;
	// endregion


	// region Constructor
	DataType(String name)
	{
		this.name = name;
	}
	// endregion


	// region Getters
	@Override
	public String getName()
	{
		return this.name;
	}
	// endregion
}
