/*
 * A lookup from throwables to ExceptionDocs, filled by patterns registered either for one
 * exception type or for all.
 */
package com.ec.bpm.infrastructure.expattern;

import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.model.IMutable;

import java.util.Optional;

public interface IExceptionPatternRegistry extends IMutable<IExceptionPatternRegistry>{
	Optional<ExceptionDoc> match(Throwable t, Scope scope);

	void register(ExceptionPattern pattern, Class<? extends Throwable> exceptionType);

	void register(ExceptionPattern pattern);
}
