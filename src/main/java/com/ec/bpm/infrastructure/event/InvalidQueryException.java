/*
 * Messaging exception that keeps the query it concerns, together with a message text and,
 * optionally, a cause.
 */
package com.ec.bpm.infrastructure.event;

public class InvalidQueryException extends MessagingException {
	private Query query;

	public InvalidQueryException(Query query, String message) {
		super(message);
		this.query = query;
	}

	public InvalidQueryException(Query query, String message, Throwable cause) {
		super(message, cause);
		this.query = query;
	}

	public Query query() {
		return this.query;
	}
}
