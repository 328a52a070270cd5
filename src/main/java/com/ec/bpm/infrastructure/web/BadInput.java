/*
 * View exception for an invalid field value. Every constructor leads to the four-argument one,
 * which formats the message from field and input and passes suggestion and cause on, null when
 * omitted.
 */
package com.ec.bpm.infrastructure.web;

public class BadInput extends ViewException {
    private String input;
    private String field;

    public BadInput(String input, String field) {
        this(input, field, null, null);
    }

    public BadInput(String input, String field, String suggestion) {
        this(input, field, suggestion, null);
    }

    public BadInput(String input, String field, String suggestion, Throwable cause) {
        super("Bad input value for field '" + field + "', value '" + input + "' is not valid.", suggestion, cause);
        this.input = input;
        this.field = field;
    }

}
