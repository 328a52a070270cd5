/*
 * Signals that a message class is not supported; the message uses the class name from getName(),
 * and messageType() returns the class itself.
 */
package com.ec.bpm.infrastructure.inbound.ex;

import com.ec.bpm.infrastructure.event.Message;

@SuppressWarnings("serial")
public class MessageTypeNotSupported extends CommunicationException
{

	private final Class<? extends Message> messageType;

	public MessageTypeNotSupported(Class<? extends Message> messageType) {
		super("Type of message '" + messageType.getName() + "' is not supported");
		this.messageType = messageType;
	}

	public Class<? extends Message> messageType() {
		return messageType;
	}

}
