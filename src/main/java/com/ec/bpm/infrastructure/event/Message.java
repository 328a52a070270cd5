/*
 * Base of every dispatched message, giving each instance a random UUID at construction and a
 * one-letter type flag for logs.
 */
package com.ec.bpm.infrastructure.event;

import java.io.Serializable;
import java.util.UUID;

public abstract class Message implements Serializable {
	private UUID id;

	protected Message() {
		id = UUID.randomUUID();
	}

	public UUID id() {
		return this.id;
	}

	/**
	 * This method is package-private, so a subclass outside this package cannot implement it and
	 * must extend a class here that does.
	 */
	abstract char typeFlag();

	@Override
	public String toString() {
		return "Message of type " + getClass().getName() + ", id " + id().toString();
	}
}
