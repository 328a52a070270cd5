package com.ec.bpm.infrastructure.web;

import com.ec.bpm.Ref;

/**
 * <p>
 * <i>@ExceptionDescription('Action is not found for the requested view')</i>
 * </p>
 */
public class UnsupportedOperation extends ViewException {

    public UnsupportedOperation( String actionName, Ref ref) {
        // ref must not be null, because its globalId goes into the message.
        super("Action '" + actionName + "' is not found for request of view '" +
                ref.globalId() + "'");
    }

}
