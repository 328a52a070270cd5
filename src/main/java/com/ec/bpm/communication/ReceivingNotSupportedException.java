/*
 * Marks an endpoint that cannot receive. Each constructor passes its arguments unchanged to the
 * matching EndpointException constructor and adds no message of its own.
 */
package com.ec.bpm.communication;

public class ReceivingNotSupportedException extends EndpointException
{
    public ReceivingNotSupportedException(EndpointInfo endpointInfo)
    {
        super(endpointInfo);
    }

    public ReceivingNotSupportedException(EndpointInfo endpointInfo, String details, Object... args)
    {
        super(endpointInfo, details, args);
    }

    public ReceivingNotSupportedException(EndpointInfo endpointInfo, Throwable cause)
    {
        super(endpointInfo, cause);
    }

    public ReceivingNotSupportedException(EndpointInfo endpointInfo, Throwable cause, String details, Object... args)
    {
        super(endpointInfo, cause, details, args);
    }
}
