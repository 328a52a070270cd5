/*
 * Unchecked exception for a value that could not be parsed; each of the four constructors stores
 * the offending string, which getValue returns alongside the usual message and cause.
 */
package com.ec.bpm.util;

public class CannotParseValue
    extends RuntimeException
{
    private String value;

    public CannotParseValue(String value) {
        this.value = value;
    }

    public CannotParseValue(String message, String value) {
        super(message);
        this.value = value;
    }

    public CannotParseValue(String message, Throwable cause, String value) {
        super(message, cause);
        this.value = value;
    }

    public CannotParseValue(Throwable cause, String value) {
        super(cause);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
