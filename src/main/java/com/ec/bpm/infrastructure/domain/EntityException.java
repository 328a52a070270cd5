/*
 * A domain exception that also holds the Ref of the entity it concerns. It passes the message and
 * optional cause on to DomainException.
 */
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;

public class EntityException extends DomainException {

    private Ref ref;

    public EntityException(Ref ref, String message) {
        super(message);
        this.ref = ref;
    }

    public EntityException(Ref ref,String message, Throwable cause) {
        super(message, cause);
        this.ref = ref;
    }

    public Ref ref()
    {
        return ref;
    }
}
