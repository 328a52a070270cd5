/*
 * Raised for an endpoint id that has no endpoint. The message quotes the id, and the id is also
 * kept on the instance.
 */
package com.ec.bpm.communication;

import com.ec.bpm.BpmException;

public class MissingEndpointException extends BpmException
{
    private String endpointId;

    public MissingEndpointException(String endpointId)
    {
        super(String.format("Endpoint '%s' is missing.", endpointId));
        this.endpointId = endpointId;
    }
}
