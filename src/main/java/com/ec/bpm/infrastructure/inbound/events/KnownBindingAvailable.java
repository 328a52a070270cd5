/*
 * Posted by InboundService.addKnown after a binding for another container is registered.
 */
package com.ec.bpm.infrastructure.inbound.events;

import com.ec.bpm.infrastructure.inbound.EpBinding;

public class KnownBindingAvailable extends CommunicationEvent
{
	public KnownBindingAvailable(EpBinding binding)
	{
		super(binding);
	}
}
