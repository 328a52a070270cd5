package com.ec.bpm.infrastructure.container.services;

import com.ec.bpm.infrastructure.service.ServiceException;

/**
 * Thrown when a type is not registered when it's supposed to be.
 */
public class TypeNotRegistered extends ServiceException {

    private String typeName;

    /**
     * Takes the class name rather than the Class, so lookups by name can raise it too.
     */
    public TypeNotRegistered(String typeName) {
        super(ITypeIdService.class, "Type '" + typeName + "' is not registered");
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
