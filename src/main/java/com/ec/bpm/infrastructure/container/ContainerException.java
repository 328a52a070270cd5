/*
 * Base BpmException for container failures. Every constructor stores the ContainerRef of the
 * container concerned, which ref() returns, alongside the usual message and cause variants.
 */
package com.ec.bpm.infrastructure.container;

import com.ec.bpm.BpmException;

public class ContainerException extends BpmException {

    private ContainerRef ref;

    public ContainerException(ContainerRef ref) {
        this.ref = ref;
    }

    public ContainerException(String message, ContainerRef ref) {
        super(message);
        this.ref = ref;
    }

    public ContainerException(String message, Throwable cause, ContainerRef ref) {
        super(message, cause);
        this.ref = ref;
    }

    public ContainerException(Throwable cause, ContainerRef ref) {
        super(cause);
        this.ref = ref;
    }

    public ContainerRef ref() {
        return this.ref;
    }

}
