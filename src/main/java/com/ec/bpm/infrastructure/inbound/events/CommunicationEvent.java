/*
 * Base for binding events; it passes the binding's container to the Event constructor, so the
 * binding must be non-null.
 */
package com.ec.bpm.infrastructure.inbound.events;

import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.inbound.EpBinding;

public class CommunicationEvent extends Event
{
	private final EpBinding binding;

	protected CommunicationEvent(EpBinding binding)
	{
		super(binding.container());
		this.binding = binding;
	}

	public EpBinding binding()
	{
		return binding;
	}
}
