package com.ec.bpm.infrastructure.web;

/**
 * <p>
 * <i>@ExceptionDescription('Controller does not support selected type of client')</i>
 * </p>
 */
public class UnsupportedController extends ViewException {

    public UnsupportedController( Controller controller, String details )
    {
        // The controller must not be null. Its runtime class name appears in the message.
        super("Controller '" + controller.getClass().getName() + "' is not supported. " + details);
    }

}
