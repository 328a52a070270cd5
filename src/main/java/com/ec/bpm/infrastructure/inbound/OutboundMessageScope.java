/*
 * Sandbox scope under which InboundService.send delivers one message to a known binding. It holds
 * the non-null receiver and message, and its result type is the raw response data.
 */
package com.ec.bpm.infrastructure.inbound;

import com.ec.bpm.infrastructure.event.Message;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.Guard;

public class OutboundMessageScope extends Scope<Object>
{
	private final EpBinding receiver;
	private final Message message;

	public OutboundMessageScope(EpBinding receiver, Message message)
	{
		Guard.argNotNull("message", message);
		Guard.argNotNull("receiver", receiver);

		this.message = message;
		this.receiver = receiver;
	}

	public Message message()
	{
		return message;
	}

	public EpBinding receiver()
	{
		return receiver;
	}
}
