package com.ec.bpm.infrastructure.container.services;

import com.ec.bpm.infrastructure.service.ServiceException;

/**
 * Thrown when trying to register a type with a type id
 * that is already registered.
 */
public class TypeIdInUse extends ServiceException {

    private String typeId;

    /**
     * Raised with the id, not the type, that already maps to another type.
     */
    public TypeIdInUse(String typeId) {
        super(ITypeIdService.class, "Type id '" + typeId + "' is already in use by another registered type");
        this.typeId = typeId;
    }

    public String typeId() {
        return typeId;
    }
}
