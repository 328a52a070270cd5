package com.ec.bpm.infrastructure.web;

/**
 * <p>
 * <i>@ExceptionDescription('Action is changing the model which is not allowed due to security concerns')</i>
 * </p>
 */
public class ModelChangeNotAllowed extends ViewException {
    /**
     * No suggestion is passed, so the documentation has an empty suggestion list.
     */
    public ModelChangeNotAllowed( String message )
    {
        super(message);
    }

    public ModelChangeNotAllowed( String message, String suggestion )
    {
        super(message, suggestion);
    }

    public ModelChangeNotAllowed( String message, String suggestion, Throwable cause )
    {
        super(message, suggestion, cause);
    }
}
