/*
 * A command asking which operations of a group apply to a view and its model; the handler replies
 * with a ContextualActionResolved event.
 */
package com.ec.bpm.infrastructure.web.commands;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Command;

public final class ResolveContextualAction extends Command
{
	private final String group;
	private final Object viewModel;
	private final Ref view;
	
	public ResolveContextualAction(Ref view, String group, Object viewModel)
	{
		this.view = view;
		this.group = group;
		this.viewModel = viewModel;
	}

	public String group() {
		return group;
	}

	/**
	 * May be null, and in that case the handler reports no operations.
	 */
	public Object viewModel() {
		return viewModel;
	}

	public Ref view() {
		return view;
	}
}
