/*
 * Reports invalid data supplied to an interface with the fixed message "Provided interface data is
 * invalid." plus optional formatted details and cause. The shorter constructors delegate to the
 * last one, filling the gaps with null.
 */
package com.ec.bpm.communication;

public class InvalidInterfaceDataException extends InterfaceException
{
    public InvalidInterfaceDataException(InterfaceInfo interfaceInfo)
    {
        this(interfaceInfo, null, null, (Object[])null);
    }

    public InvalidInterfaceDataException(InterfaceInfo interfaceInfo, String details, Object... args)
    {
        this(interfaceInfo, null, details, args);
    }

    public InvalidInterfaceDataException(InterfaceInfo interfaceInfo, Throwable cause)
    {
        this(interfaceInfo, cause, null, (Object[])null);
    }

    public InvalidInterfaceDataException(InterfaceInfo interfaceInfo, Throwable cause, String details, Object... args)
    {
        super(interfaceInfo, cause, "Provided interface data is invalid.", details, args);
    }
}
