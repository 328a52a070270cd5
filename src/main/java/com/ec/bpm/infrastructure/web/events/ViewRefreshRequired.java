/*
 * A view event that carries only the reference of the view it concerns.
 */
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class ViewRefreshRequired extends ViewEvent{
	public ViewRefreshRequired(Ref viewRef)
	{
		super(viewRef);
	}
}
