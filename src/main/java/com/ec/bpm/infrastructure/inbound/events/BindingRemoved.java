/*
 * Posted by InboundService.unbind after the endpoint and name are removed.
 */
package com.ec.bpm.infrastructure.inbound.events;

import com.ec.bpm.infrastructure.inbound.EpBinding;

public class BindingRemoved extends CommunicationEvent
{
	public BindingRemoved(EpBinding binding)
	{
		super(binding);
	}
}
