/*
 * Interface exception that also carries suggested solutions; it never passes a message of its own,
 * only formatted details.
 */
package com.ec.bpm.communication;

import com.ec.bpm.util.Strings;

/**
 * 接口处理器异常类
 */
public class InterfaceHandlerException extends InterfaceException {

    private String[] solutions;

    public InterfaceHandlerException(InterfaceInfo interfaceInfo, String[] solutions) {
        // The cast explicitly passes a null array of format arguments.
        this(interfaceInfo, solutions, null, (Object[]) null);
    }

    public InterfaceHandlerException(InterfaceInfo interfaceInfo, String[] solutions, String details, Object... obj) {
        this(interfaceInfo, null, solutions, details, obj);
    }

    public InterfaceHandlerException(InterfaceInfo interfaceInfo, Throwable cause, String[] solutions) {
        this(interfaceInfo, cause, solutions, null, (Object[]) null);
    }

    public InterfaceHandlerException(InterfaceInfo interfaceInfo, Throwable cause, String[] solutions, String details, Object... obj) {
        super(interfaceInfo, cause, null, details, obj);
        // A null solutions array becomes an empty one, so getSolutions never returns null.
        this.solutions = solutions == null ? Strings.EmptyStringArray : solutions;
    }

    public String[] getSolutions() {
        return this.solutions;
    }
}
