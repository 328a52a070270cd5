/*
 * Unchecked exception with a fixed message for methods that have no implementation.
 */
package com.ec.bpm.util.exceptions;

public class NotImplementedException extends RuntimeException
{
    public NotImplementedException()
    {
        super ("The method is not implemented.");
    }
}
