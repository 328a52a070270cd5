/*
 * Carrier object sent and received over the compiled endpoint interface. The annotations publish
 * it as a POST to the given path, with the wrapped Message sent as the "message" form parameter
 * and restored through the matching setter.
 */
package com.ec.bpm.infrastructure.inbound;

import com.ec.bpm.communication.HttpMethod;
import com.ec.bpm.communication.annotations.ParameterSetter;
import com.ec.bpm.communication.annotations.PublishAsRest;
import com.ec.bpm.communication.annotations.SendAsFormParameter;
import com.ec.bpm.infrastructure.event.Message;

@PublishAsRest(path = "systems/message/new", method = HttpMethod.POST)
class InboundMessage
	{
		private Message message;

		public InboundMessage()
		{
		}

		public InboundMessage(Message message)
		{
			this.message = message;
		}

		@SendAsFormParameter("message")
		public Message getMessage()
		{
			return message;
		}

		@ParameterSetter("message")
		public void setMessage(Message message)
		{
			this.message = message;
		}

		@Override
		public String toString()
		{
			// Reports the runtime class of the wrapped message, not its content.
			return "ECBPM container inbound message, internal message type: '" + message.getClass().getName() + "'";
		}
	}
