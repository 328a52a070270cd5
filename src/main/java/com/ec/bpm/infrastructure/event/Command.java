/*
 * Base for command messages, which show the type flag 'C' in dispatcher logs.
 */
package com.ec.bpm.infrastructure.event;

public abstract class Command extends Message {
	protected Command() {
		super();
	}

	@Override
	char typeFlag() {
		return 'C';
	}
}
