/*
 * Records the binding and the message of a failed delivery along with its cause; the text names
 * the message class, the message id and the target container's global id.
 */
package com.ec.bpm.infrastructure.inbound.ex;

import com.ec.bpm.infrastructure.event.Message;
import com.ec.bpm.infrastructure.inbound.EpBinding;

/** Exception to be thrown when Message is unable to deliver without errors. */
@SuppressWarnings("serial")
public class SendMessageFailed extends CommunicationException
{
	private final EpBinding binding;
	private final Message message;

	public SendMessageFailed(EpBinding binding, Message message, Throwable cause) {
		// Both arguments must be non-null, because the text is built from them before the fields
		// are set.
		super("Failed to send message of type '" + message.getClass().getName() + "', id: " + message.id()
				+ ", target container: '" + binding.container().globalId() + "'", cause);
		this.binding = binding;
		this.message = message;
	}

	public EpBinding binding() {
		return binding;
	}

	public Message message() {
		return message;
	}
}
