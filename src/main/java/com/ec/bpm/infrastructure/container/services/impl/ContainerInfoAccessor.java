/*
 * Gives services a view of one container by delegating each call to the container passed in at
 * construction.
 */
package com.ec.bpm.infrastructure.container.services.impl;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.container.services.IContainerInfoAccessor;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;

public class ContainerInfoAccessor extends ServiceBase implements IContainerInfoAccessor {

    private final Container container;

    public ContainerInfoAccessor(Container container) {
        this.container = container;
    }

    @Override
    public PropertyAccessor property() {
        // Goes through asReadOnly on every call instead of caching the result.
        return container.properties().asReadOnly();
    }

    @Override
    public ContainerRef ref() {
        return container.ref();
    }

    @Override
    public void subscribe(Object eventHandler) {
        // A null handler is rejected here, before the call reaches the container.
        Guard.argNotNull("eventHandler", eventHandler);
        container.subscribe(eventHandler);
    }

    /**
     * Closing this service does not close the container.
     */
    @Override
    public void close() {

    }
}
