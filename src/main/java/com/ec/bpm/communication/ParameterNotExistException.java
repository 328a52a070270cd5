/*
 * Reports a parameter name that an interface does not define, and keeps that name so callers can
 * read it through getParameterName.
 */
package com.ec.bpm.communication;

public class ParameterNotExistException extends InterfaceException
{
    private String parameterName;

    public String getParameterName()
    {
        return parameterName;
    }

    public ParameterNotExistException(InterfaceInfo interfaceInfo, String parameterName)
    {
        this(interfaceInfo, null, parameterName);
    }

    public ParameterNotExistException(InterfaceInfo interfaceInfo, Throwable cause, String parameterName)
    {
        // The fixed message argument is null, so the text comes only from the formatted details.
        // Unlike InvalidDataConfigException, interfaceInfo.getObjectClass() must be non-null here.
        super(interfaceInfo,
                cause,
                null,
                "Parameter '%s' does not exist on interface of data type '%s'.",
                parameterName,
                interfaceInfo.getObjectClass().getName());
        this.parameterName = parameterName;
    }
}
