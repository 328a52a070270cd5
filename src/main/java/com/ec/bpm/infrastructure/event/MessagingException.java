package com.ec.bpm.infrastructure.event;

import com.ec.bpm.BpmException;

/**
 * Base of the errors raised while dispatching messages and answering queries.
 */
public class MessagingException extends BpmException {

	public MessagingException(String message) {
		super(message);
	}

	public MessagingException(String message, Throwable cause) {
		super(message, cause);
	}
}
