/*
 * A view event asking for a domain command to be carried out on behalf of a view.
 */
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.web.ViewEvent;
import com.ec.bpm.util.Guard;

public class DomainCommandRequest extends ViewEvent
{
	private final DomainCommand command;

	/**
	 * This constructor is private, so instances come only from of(), and the guard rejects a null
	 * command.
	 */
	private DomainCommandRequest(Ref viewRef, DomainCommand command)
	{
		super(viewRef);
		Guard.argNotNull("command", command);
		this.command = command;
	}

	public DomainCommand command() {
		return command;
	}
	
	public static DomainCommandRequest of(Ref viewRef, DomainCommand command) {
		return new DomainCommandRequest(viewRef, command);
	}
		
}
