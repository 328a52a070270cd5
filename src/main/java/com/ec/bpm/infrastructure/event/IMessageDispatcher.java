/*
 * Declares an in-process dispatcher for events and commands. Handlers subscribe per message type,
 * either as functions that return follow-up events or through an object's annotated methods.
 * Callers post messages, flush pending deliveries, and finally close the dispatcher.
 */
package com.ec.bpm.infrastructure.event;

import com.ec.bpm.util.model.ICloseable;

import java.util.List;
import java.util.function.Function;

/**
 * Use this for all in-process Event publishing and subscribing
 */
public interface IMessageDispatcher extends ICloseable {
	<T extends Message> void on(Class<T> messageType, Function<T, List<Event>> handler);
	void registerAll(Object eventHandlersObject);

	/**
	 * Routes on the runtime type, checking Event before Command. Any other message, such as a
	 * Query, throws MessageTypeNotSupportedByDispatcher.
	 */
	default void post(Message message) {
		if (message instanceof Event) {
			this.post((Event)message);
		} else if (message instanceof Command) {
			this.post((Command)message);
		} else {
			throw new MessageTypeNotSupportedByDispatcher(message.getClass(),
				"Expected message of type '" + Event.class.getName() + "' or '" + Command.class.getName() + "'");
		}
	}
	void post(Event event);
	void post(Command command);

	void flush();
	void close();
}
