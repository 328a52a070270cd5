/*
 * Base for event messages, which carry the reference of their source and the moment they were
 * created, and show the type flag 'E'.
 */
package com.ec.bpm.infrastructure.event;

import com.ec.bpm.Ref;
import com.ec.bpm.util.Guard;

import java.time.Instant;
import java.util.Date;

public abstract class Event extends Message {
	private Instant instant;
	private Ref source;

	/**
	 * Leaves both instant and source null.
	 */
	@Deprecated
	protected Event() {
	}

	/**
	 * The source must be non-null. The instant is read from the system clock here, at
	 * construction, not when the event is posted.
	 */
	protected Event(Ref source) {
		Guard.argNotNull("source", source);

		instant = Instant.now();
		this.source = source;
	}

	@Override
	char typeFlag() {
		return 'E';
	}

	final public Instant instant() {
		return this.instant;
	}

	final public Date instantAsDate() {
		return Date.from(this.instant);
	}

	public Ref source() {
		return this.source;
	}

	@Override
	public String toString() {
		return "Event of type " + getClass().getName() + ", id " + id().toString();
	}
}
