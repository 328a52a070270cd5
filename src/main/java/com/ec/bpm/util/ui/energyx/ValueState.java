/*
 * Lists the edit states a presentation value can carry, each with the lowercase text stored under
 * the status key. toString gives a one-character marker instead of that text, and parse maps
 * stored text back to a constant.
 */
package com.ec.bpm.util.ui.energyx;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.INamed;

public enum ValueState implements INamed
{
	Normal("unchanged"),
	Modified("modify"),
	New("create"),
	Deleted("remove"),
	Unknown("");

	String name;


	// region Constructor
	ValueState(String name)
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


	// region ToString
	@Override
	public String toString()
	{
		switch (this)
		{
			case Normal:
				return " ";
			case Modified:
				return "*";
			case New:
				return "+";
			case Deleted:
				return "-";
			default:
				return "?";
		}
	}
	// endregion


	// region Helpers
	public static ValueState parse(String name)
	{
		Guard.argNotNull("name", name);

		// Lowercasing lets "MODIFY" match Modified. Text matching no name returns null rather than
		// Unknown, while an empty string matches Unknown.
		final String loweredName = name.toLowerCase();
		for (ValueState s : values())
		{
			if (s.getName().equals(loweredName))
			{
				return s;
			}
		}
		return null;
	}
	// endregion
}
