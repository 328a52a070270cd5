/*
 * A Ref whose id holds one element, the UUID in its canonical string form; uuid parses it back,
 * and create makes one from a random UUID.
 */
package com.ec.bpm.util;

import com.ec.bpm.Ref;

import java.util.UUID;

/*
 * **********************************************************************************************************************************************************
 * UuidRef
 * **********************************************************************************************************************************************************
 */
public class UuidRef extends Ref
{
	@Deprecated
	protected UuidRef()
	{
	}

	public UuidRef(String type, UUID id)
	{
		// Stored as text, so uuid re-parses it on every call.
		super(type, new Object[] {id.toString()});
	}

	public String uuidString()
	{
		return id().getString(0);
	}

	public UUID uuid()
	{
		return UUID.fromString(id().getString(0));
	}

	public static UuidRef create(String type)
	{
		return new UuidRef(type, UUID.randomUUID());
	}
}
