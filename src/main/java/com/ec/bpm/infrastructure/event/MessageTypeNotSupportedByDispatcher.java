/*
 * Messaging exception for a message class that a dispatcher cannot route, and it keeps that class.
 * One constructor appends the caller's detail text after ", detail: ".
 */
package com.ec.bpm.infrastructure.event;

public class MessageTypeNotSupportedByDispatcher extends MessagingException {
	private final Class<? extends Message> messageType;

	/**
	 * messageType must be non-null, because its name starts the text.
	 */
	public MessageTypeNotSupportedByDispatcher(Class<? extends Message> messageType, String detailMessage) {
		super("Message type '" + messageType.getName() + "' is not supported by dispatcher, detail: "
			+ detailMessage);
		this.messageType = messageType;
	}

	public MessageTypeNotSupportedByDispatcher(Class<? extends Message> messageType) {
		super("Message type '" + messageType.getName() + "' is not supported by dispatcher");
		this.messageType = messageType;
	}

	public Class<? extends Message> messageType() {
		return this.messageType;
	}
}
