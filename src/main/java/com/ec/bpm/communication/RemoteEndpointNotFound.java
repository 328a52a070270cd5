/*
 * Reports an unreachable remote endpoint by its id and URL, and exposes an ExceptionDoc that adds
 * a fixed troubleshooting hint for the client.
 */
package com.ec.bpm.communication;

import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.expattern.IDocumentedException;

public class RemoteEndpointNotFound extends EndpointException
    implements IDocumentedException
{
    public RemoteEndpointNotFound(EndpointInfo endpointInfo)
    {
        // Both getId() and getUrl() are used in the message, and getUrl() must be non-null for
        // toExternalForm to be called.
        super(endpointInfo, "Endpoint " + endpointInfo.getId() + " at " + endpointInfo.getUrl().toExternalForm() + " is not available.");
    }

    /**
     * Creates a new doc on every call from the inherited getId() and getDetail() plus the fixed
     * hint text.
     */
    @Override
    public ExceptionDoc getDoc()
    {

        return new ExceptionDoc(
                getId(),
                getDetail(),
                "Check if the server is started and required applications are deployed correctly. Additionally, if the server just started, it might take some time for ecbpm to be available.");
    }
}
