/*
 * Marks an identifiable entity that exposes the events it has not yet published.
 */
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.IIdentifiable;
import com.ec.bpm.infrastructure.event.Event;

public interface IEventSourced extends IIdentifiable {
	Iterable<Event> pendingEvents();
}
