/*
 * Event type marking that a container is about to close; it adds nothing to ContainerEvent.
 */
package com.ec.bpm.infrastructure.container.events;

import com.ec.bpm.infrastructure.container.Container;

public class BeforeContainerClosed extends ContainerEvent {

    public BeforeContainerClosed(Container container) {
        super(container);
    }
}
