package com.ec.bpm.infrastructure.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicate the query type accepted by the method
 * <p>
 * The query dispatcher registers the annotated method as
 * the handler of the given query type when the owning object is registered.
 * <code>@Answers(CarFound.class)</code>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Answers {
	/**
	 * Only one handler per query type per dispatcher; a second registration throws
	 * IllegalStateException.
	 */
	Class<? extends Query> value();
}
