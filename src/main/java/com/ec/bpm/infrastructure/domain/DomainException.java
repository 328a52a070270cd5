package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.BpmException;

/**
 * Base of the errors raised by entities, repositories and the domain support.
 */
public class DomainException extends BpmException {

    public DomainException(String message) {
        super(message);
    }

    public DomainException(String message, Throwable cause) {
        super(message, cause);
    }
}
