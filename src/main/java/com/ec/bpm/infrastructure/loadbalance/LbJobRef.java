/*
 * Reference to a load balance job that wraps a UUID; create() uses a random UUID.
 */
package com.ec.bpm.infrastructure.loadbalance;

import com.ec.bpm.util.UuidRef;

import java.util.UUID;

public final class LbJobRef extends UuidRef
{
	@Deprecated
	private LbJobRef()
	{
	}

	public LbJobRef(UUID id)
	{
		super("ee92749d", id);
	}

	public static LbJobRef create()
	{
		return new LbJobRef(UUID.randomUUID());
	}
}
