/*
 * View exception raised when no controller is found for a view id.
 */
package com.ec.bpm.infrastructure.web;

/**
 * <p>
 * <i>@ExceptionDescription('Controller not found')</i>
 * </p>
 */
public class ControllerNotFound extends ViewException {
    
    public ControllerNotFound( String viewId, String details )
    {
        // Passing an empty suggestion, not null, makes ViewException record one empty suggestion
        // rather than none.
        super("Controller not found for view '" + viewId + "'. " + details, "");
    }

    public ControllerNotFound( String viewId )
    {
        super("Controller not found for view '" + viewId + "'");
    }
}
