/*
 * Sandbox scope under which InboundService.route runs the routers for one received message; it
 * exposes that message and names its class in toString.
 */
package com.ec.bpm.infrastructure.inbound;

import com.ec.bpm.infrastructure.event.Message;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.Guard;

public class InboundMessageScope extends Scope<InboundMessageResponse>
{
	private Message message;

	public InboundMessageScope(Message message)
	{
		Guard.argNotNull("message", message);
		this.message = message;
	}

	public Message message()
	{
		return message;
	}

	@Override
	public String toString()
	{
		return "for inbound message '" + message.getClass().getSimpleName() + "'";
	}
}
