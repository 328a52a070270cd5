package com.ec.bpm.infrastructure.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicate the command type handled by the method
 * <p>
 * The dispatcher subscribes the annotated method to
 * commands of the given type when the owning object is registered.
 * <code>@Handles(CreateCar.class)</code>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Handles {
	/**
	 * Matched by exact class; a method carrying both Accepts and Handles is subscribed only under
	 * Accepts.
	 */
	Class<? extends Command> value();
}
