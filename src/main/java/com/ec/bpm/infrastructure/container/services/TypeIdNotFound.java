package com.ec.bpm.infrastructure.container.services;

import com.ec.bpm.infrastructure.service.ServiceException;

/**
 * Thrown when a type id cannot be resolved to a type.
 */
public class TypeIdNotFound extends ServiceException {

    private String typeId;

    /**
     * Raised with the id that no registered type matches; the id is available through typeId.
     */
    public TypeIdNotFound(String typeId) {
        super(ITypeIdService.class, "Type id '" + typeId + "' not found");
        this.typeId = typeId;
    }

    public String typeId() {
        return typeId;
    }
}
