/*
 * Messaging exception raised when a handler fails on a message, keeping the message and the
 * handler's name.
 */
package com.ec.bpm.infrastructure.event;

public class MessageDeliveryFailure extends MessagingException {
	private final Message message;
	private final String handlerName;

	/**
	 * The message must be non-null, because its simple class name, id and full class name all go
	 * into the text.
	 */
	public MessageDeliveryFailure(Message message, String handlerName, Throwable cause) {
		super("Message Delivery failed for '" + message.getClass().getSimpleName()
				+ "' to handler '" + handlerName + "' (id: '" + message.id()
				+ "', message type: '" + message.getClass().getName() + "')", cause);
		this.message = message;
		this.handlerName = handlerName;
	}

	public String handlerName() {
		return handlerName;
	}

	public Message message() {
		return message;
	}
}
