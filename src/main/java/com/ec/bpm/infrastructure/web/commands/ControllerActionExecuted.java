/*
 * A view event addressed to the given view reference that carries no further data.
 */
package com.ec.bpm.infrastructure.web.commands;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class ControllerActionExecuted extends ViewEvent
{
	public ControllerActionExecuted(Ref source)
	{
		super(source);
	}
}
