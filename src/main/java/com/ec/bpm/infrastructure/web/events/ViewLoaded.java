/*
 * A view event carrying a loaded View, addressed to the reference returned by view.of().
 */
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class ViewLoaded extends ViewEvent
{
	private View view;
	
	public ViewLoaded(View view)
	{
		super(view.of());
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
