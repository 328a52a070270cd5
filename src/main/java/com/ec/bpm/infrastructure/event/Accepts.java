package com.ec.bpm.infrastructure.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicate the event type accepted by the method
 * <p>
 * The dispatcher subscribes the annotated method to
 * events of the given type when the owning object is registered.
 * <code>@Accepts(CarCreated.class)</code>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Accepts {
	/**
	 * Matched by exact class, so events of a subclass are not delivered to the method.
	 */
	Class<? extends Event> value();
}
