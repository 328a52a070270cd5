/*
 * Event for a known binding being removed; like its siblings, it only wraps the binding.
 */
package com.ec.bpm.infrastructure.inbound.events;

import com.ec.bpm.infrastructure.inbound.EpBinding;

public class KnownBindingRemoved extends CommunicationEvent
{
	public KnownBindingRemoved(EpBinding binding)
	{
		super(binding);
	}
}
