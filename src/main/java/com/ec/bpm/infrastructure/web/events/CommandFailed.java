/*
 * A view event reporting that a command failed. It holds the command itself and an ExceptionDoc
 * describing the error, and it is tagged with the reference of the view it concerns.
 */
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Command;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class CommandFailed extends ViewEvent
{
	private Command command;
	private ExceptionDoc exception;
	public CommandFailed(Ref viewRef, Command command, ExceptionDoc exception)
	{
		super(viewRef);
		this.command = command;
		this.exception = exception;
	}
	public Command getCommand() {
		return command;
	}
	public ExceptionDoc getException() {
		return exception;
	}
}
