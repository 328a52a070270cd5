/*
 * A view event recording that a command was posted for a view, keeping that command so listeners
 * can read it.
 */
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Command;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class CommandPosted extends ViewEvent
{
	private Command command;
	public CommandPosted(Ref viewRef, Command command)
	{
		super(viewRef);
		this.command = command;
	}
	public Command getCommand() {
		return command;
	}
}
