/*
 * Base for container events: each one keeps the container it concerns and passes that container's
 * reference up to the Event constructor.
 */
package com.ec.bpm.infrastructure.container.events;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.util.Guard;

public abstract class ContainerEvent extends Event {

    private final Container container;

    public ContainerEvent(Container container) {
        super(container.ref());
        Guard.argNotNull("container", container);
        this.container = container;
    }

    public Container container() {
        return container;
    }
}
