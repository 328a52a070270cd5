package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.IMessageDispatcher;
import com.ec.bpm.infrastructure.event.SingleTypeMessageDispatcherBuilder;
import com.ec.bpm.util.Guard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for an aggregation root that supports event sourcing
 * <p>
 * Thread unsafe.
 *
 * @see IEventSourced
 */
public class EventSourced implements IEventSourced {

    // Dispatcher builders cached per concrete class
    private static Map<Class,SingleTypeMessageDispatcherBuilder> builders = new HashMap<>();

    private Ref ref;
    private IMessageDispatcher internalMessageDispatcher;
    private List<Event> pendingEvents;

    /**
     * Creates an aggregation root based on provided reference
     *
     * @param ref entity reference
     */
    public EventSourced(Ref ref) {
        Guard.argNotNull("ref", ref);

        this.ref = ref;

        pendingEvents = new ArrayList<>();

        // The builder cache is static and shared across threads, so access is synchronized even
        // though each instance is thread-unsafe.
        synchronized (builders)
        {
            SingleTypeMessageDispatcherBuilder mdBuilder = builders.get(getClass());
            if (mdBuilder == null) {
                // Built once per concrete subclass, because getClass() is the runtime class, and
                // then reused.
                mdBuilder = SingleTypeMessageDispatcherBuilder.of(getClass());
                builders.put(getClass(), mdBuilder);
            }

            // Each instance gets its own dispatcher bound to itself.
            internalMessageDispatcher = mdBuilder.create(this);
        }
    }

    /**
     * Entity reference
     */
    @Override
    public Ref ref() {
        return ref;
    }

    /**
     * Pending events that were enqueued
     */
    @Override
    public Iterable<Event> pendingEvents() {
        // A read-only view that reflects later additions to the list.
        return Collections.unmodifiableList(pendingEvents);
    }

    public void accept(Event event) {
        // Dispatches the event to this object's own handlers only; the event is not added to
        // pendingEvents.
        internalMessageDispatcher.post(event);
    }

}
