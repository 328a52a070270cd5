/*
 * Scans a class once for public methods, inherited ones included, that carry Accepts or Handles,
 * and maps each annotated message type to its method. Any number of instances can later be bound
 * to that map, each getting a fresh MessageDispatcher. When a method has Accepts, Handles on it is
 * never checked. If two methods name the same message type, the one visited last wins.
 */
package com.ec.bpm.infrastructure.event;

import com.ec.bpm.util.Guard;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SingleTypeMessageDispatcherBuilder<T> {
	private Map<Class<? extends Message>, Method> subscribers = new HashMap<>();

	public static <T> SingleTypeMessageDispatcherBuilder<T> of(Class<T> clazz) {
		Guard.argNotNull("clazz", clazz);
		
		SingleTypeMessageDispatcherBuilder<T> newIns = new SingleTypeMessageDispatcherBuilder<T>();
		
		for (Method m : clazz.getMethods()) {
			final Accepts accepts = m.getAnnotation(Accepts.class);
			if (accepts != null) {
				newIns.subscribers.put(accepts.value(), m);
			} else {
				final Handles handles = m.getAnnotation(Handles.class);
				if (handles != null) {
					newIns.subscribers.put(handles.value(), m);
				}
			}
		}
		
		return newIns;
	}
	
	/**
	 * Each call builds a new dispatcher and registers every mapped method against obj.
	 */
	public IMessageDispatcher create(T obj) {
		Guard.argNotNull("obj", obj);
		
		MessageDispatcher md = MessageDispatcher.create();
		subscribers.entrySet().forEach(
			(e) -> md.register(obj, e.getKey(), e.getValue()));
		
		return md;
	}
}
