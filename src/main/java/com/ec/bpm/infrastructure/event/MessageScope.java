/*
 * Wraps one non-null message in a sandbox scope, so handlers run in that scope can read it through
 * message(); toString names only the message's class.
 */
package com.ec.bpm.infrastructure.event;

import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.Guard;

/**
 * Sandbox scope around delivering one message to its handlers.
 */
public class MessageScope extends Scope<Object> {

	private Message message;

	public MessageScope(Message message) {
		Guard.argNotNull("message", message);
		this.message = message;
	}

	public Message message() {
		return message;
	}

	@Override
	public String toString() {
		return "for message '" + message.getClass().getSimpleName() + "'";
	}
}
