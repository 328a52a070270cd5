/*
 * A command that carries no data beyond its type.
 */
package com.ec.bpm.infrastructure.web.commands;

import com.ec.bpm.infrastructure.event.Command;

public class LoadView extends Command
{
	public LoadView()
	{
		
	}
}
