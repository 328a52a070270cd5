/*
 * Event type marking that a container has been closed; it adds nothing to ContainerEvent.
 */
package com.ec.bpm.infrastructure.container.events;

import com.ec.bpm.infrastructure.container.Container;

public class AfterContainerClosed extends ContainerEvent {

    public AfterContainerClosed(Container container) {
        super(container);
    }
}
