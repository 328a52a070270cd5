/*
 * A view event carrying the new model object of a view.
 */
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

import java.util.Arrays;

public class ViewModelUpdated extends ViewEvent
{
	private Object model;
	
	public ViewModelUpdated(Ref viewRef, Object model)
	{
		super(viewRef);
		this.model = model;
	}

	public static ViewModelUpdated fromList(Ref viewRef, Object...listItems){
		// The varargs become a fixed-size list backed by the array, so fromList(ref, a, b) holds
		// the model [a, b].
		return new ViewModelUpdated(viewRef, Arrays.asList(listItems));
	}
	
	public Object getModel() {
		return model;
	}	
}
