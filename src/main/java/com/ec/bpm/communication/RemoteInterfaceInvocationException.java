/*
 * Wraps an error returned by a remote interface call. The message names the interface's path
 * template, and the details carry the remote error text. Only the ExceptionDoc constructor stores
 * the doc, so getInfo returns null for instances built with the other two.
 */
package com.ec.bpm.communication;

import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.util.Strings;

import java.util.Arrays;

public class RemoteInterfaceInvocationException extends InterfaceException
{
    private ExceptionDoc exDoc;
    
    public RemoteInterfaceInvocationException(InterfaceInfo interfaceInfo, ExceptionDoc doc)
    {
        // The details are built by Strings.join from the doc's messages, with " ~ " as separator
        // and "[%s]" as format, so every message returned by the endpoint appears in this
        // exception's text.
        super(interfaceInfo, null, "Failed to invoke remote endpoint interface '" + interfaceInfo.getPathTemplate() + "', see detailed message for error returned from the endpoint.",
                Strings.join(Arrays.asList(doc.messages()), " ~ ", "[%s]"));
        
        this.exDoc = doc;
    }
    
    public RemoteInterfaceInvocationException(InterfaceInfo interfaceInfo, String details)
    {
        super(interfaceInfo, null, "Failed to invoke remote endpoint interface '" + interfaceInfo.getPathTemplate() + "', see detailed message for error returned from the endpoint.", details);
    }

    public RemoteInterfaceInvocationException(InterfaceInfo interfaceInfo, String details, Throwable cause)
    {
        super(interfaceInfo, cause, "Failed to invoke remote endpoint interface '" + interfaceInfo.getPathTemplate() + "', see detailed message for error returned from the endpoint.", details);
    }

    /**
     * Returns the remote ExceptionDoc rather than the InterfaceInfo; it is null unless the
     * ExceptionDoc constructor was used.
     */
    public ExceptionDoc getInfo()
    {
        return exDoc;
    }
}
