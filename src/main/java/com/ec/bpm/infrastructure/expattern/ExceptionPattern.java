/*
 * Base for rules that turn a throwable in a scope into an ExceptionDoc, with null meaning the rule
 * does not apply.
 */
package com.ec.bpm.infrastructure.expattern;

import com.ec.bpm.infrastructure.sandbox.Scope;

public abstract class ExceptionPattern {
	public abstract ExceptionDoc match(Throwable t, Scope scope);
}
