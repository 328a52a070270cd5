/*
 * A plain Event, not a ViewEvent, carrying the operations resolved for a view reference.
 */
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.web.ViewOperation;
import com.ec.bpm.util.Guard;

import java.util.List;

public class ContextualActionResolved extends Event
{
	private List<ViewOperation> actions;

	public ContextualActionResolved(Ref viewRef, List<ViewOperation> actions)
	{
		super(viewRef);
		// The list must not be null; ViewOperationManager passes an empty list when no operations
		// apply.
		Guard.argNotNull("actions", actions);
		this.actions = actions;
	}

	public List<ViewOperation> actions() {
		return actions;
	}
}
