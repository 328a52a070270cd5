/*
 * Bad-input exception for a class name; each constructor passes its arguments unchanged to
 * BadInput, which builds the message from the field and value.
 */
package com.ec.bpm.infrastructure.web;

/**
 * <p>
 * <i>@ExceptionDescription('The input class full name doesn't exist')</i>
 * </p>
 */
public class BadClassName extends BadInput {
    public BadClassName( String input, String field)
    {
        super(input, field);
    }

    public BadClassName( String input, String field, String suggestion) {
        super(input, field, suggestion);
    }

    public BadClassName( String input, String field, String suggestion, Throwable cause) {
        super(input, field, suggestion, cause);
    }

}
