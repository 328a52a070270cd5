/*
 * Signals that an interface's data class is not set up correctly, using a fixed message that names
 * the class plus optional formatted details. The shorter constructors feed the four-argument one,
 * passing null for whatever they omit.
 */
package com.ec.bpm.communication;

public class InvalidDataConfigException extends InterfaceException
{
    public InvalidDataConfigException(InterfaceInfo interfaceInfo)
    {
        // The (Object[]) cast passes a null varargs array rather than an array holding one null
        // element.
        this(interfaceInfo, null, null, (Object[])null);
    }

    public InvalidDataConfigException(InterfaceInfo interfaceInfo, String details, Object... args)
    {
        this(interfaceInfo, null, details, args);
    }

    public InvalidDataConfigException(InterfaceInfo interfaceInfo, Throwable cause)
    {
        this(interfaceInfo, cause, null, (Object[])null);
    }

    public InvalidDataConfigException(InterfaceInfo interfaceInfo, Throwable cause, String details, Object... args)
    {
        // The message falls back to "(unknown)" when getObjectClass() is null, but interfaceInfo
        // itself is dereferenced here, so it must be non-null.
        super(
                interfaceInfo,
                cause,
                String.format(
                        "Interface data class '%s' is not properly configured. ",
                        interfaceInfo.getObjectClass() == null ? "(unknown)" : interfaceInfo.getObjectClass().getName()),
                details, args);
    }
}
