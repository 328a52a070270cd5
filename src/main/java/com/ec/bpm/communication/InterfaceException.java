/*
 * Exception for a failed interface access that keeps the interface info and a detail text. Every
 * constructor ends in the four- or five-argument form. That form builds the message from the given
 * message or, through Strings.emptyDef, a default naming the path and data class, followed by a
 * space and the details. The five-argument form first formats details with obj.
 */
package com.ec.bpm.communication;

import com.ec.bpm.BpmException;
import com.ec.bpm.util.Strings;

/**
 * 接口异常类
 */
public class InterfaceException extends BpmException {

    private InterfaceInfo interfaceInfo;

    private String detail;

    public InterfaceInfo getInterfaceInfo() {
        return interfaceInfo;
    }

    public String getDetail() {
        return detail;
    }

    public InterfaceException(InterfaceInfo interfaceInfo) {
        this(interfaceInfo, null, null, null);
    }

    public InterfaceException(InterfaceInfo interfaceInfo, Throwable cause) {
        this(interfaceInfo, cause, null, null);
    }

    public InterfaceException(InterfaceInfo interfaceInfo, Throwable cause, String message) {
        this(interfaceInfo, cause, message, null);
    }

    public InterfaceException(InterfaceInfo interfaceInfo, Throwable cause, String message, String details) {
        // interfaceInfo must not be null: the default text is formatted before emptyDef is called,
        // even when a message is given.
        super(Strings.emptyDef(message, String.format("Endpoint interface '%s' access failed, incoming data type was '%s'.", interfaceInfo.getPathTemplate(), interfaceInfo.getObjectClass())) + " " + Strings.nullDef(details), cause);
        this.detail = details;
        this.interfaceInfo = interfaceInfo;
    }

    public InterfaceException(InterfaceInfo interfaceInfo, Throwable cause, String message, String details, Object... obj) {
        super(Strings.emptyDef(message, String.format("Endpoint interface '%s' access failed, incoming data type was '%s'.", interfaceInfo.getPathTemplate(), interfaceInfo.getObjectClass())) + " " + Strings.formatNullable(details, obj), cause);
        this.detail = Strings.formatNullable(details, obj);
        this.interfaceInfo = interfaceInfo;
    }
}
