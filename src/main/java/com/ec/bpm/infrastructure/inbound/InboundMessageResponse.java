/*
 * Reply returned by a message router, pairing the id of the inbound message it answers with
 * response data that may be null. Create it through of, which takes the id from the message.
 */
package com.ec.bpm.infrastructure.inbound;

import com.ec.bpm.infrastructure.event.Message;
import com.ec.bpm.util.Guard;

import java.util.UUID;

public class InboundMessageResponse
{
	private Object data;
	private UUID inboundMessageId;

	@Deprecated
	protected InboundMessageResponse()
	{
	}

	private InboundMessageResponse(UUID inboundMessageId, Object data)
	{
		Guard.argNotNull("inboundMessageId", inboundMessageId);
		this.data = data;
		this.inboundMessageId = inboundMessageId;
	}

	public Object data()
	{
		return data;
	}

	public UUID inboundMessageId()
	{
		return inboundMessageId;
	}

	public static InboundMessageResponse of(Message message, Object responseData)
	{
		return new InboundMessageResponse(message.id(), responseData);
	}
}
