/*
 * Posted after a successful bind; InboundService reacts by starting the endpoint receiving.
 */
package com.ec.bpm.infrastructure.inbound.events;

import com.ec.bpm.infrastructure.inbound.EpBinding;

public class BindingAvailable extends CommunicationEvent
{
	public BindingAvailable(EpBinding binding)
	{
		super(binding);
	}
}
