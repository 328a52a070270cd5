/*
 * A command asking for a named action of an operation group to be run against a view and its
 * model; ViewOperationManager handles it.
 */
package com.ec.bpm.infrastructure.web.commands;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Command;

public class ExecuteControllerAction extends Command
{
	private final String action;
	private final String group;
	private final Object viewModel;
	private final Ref view;
	
	public ExecuteControllerAction(Ref view, String action, String group, Object viewModel)
	{
		this.view = view;
		this.action = action;
		this.group = group;
		this.viewModel = viewModel;
	}
	
	public String getAction() {
		return action;
	}

	public String getGroup() {
		return group;
	}

	public Object viewModel() {
		return viewModel;
	}

	/**
	 * Returns the same field as getAction, just as group() mirrors getGroup, so either accessor
	 * pair gives the same values.
	 */
	public String action() {
		return action;
	}

	public String group() {
		return group;
	}

	public Ref view() {
		return view;
	}
}
