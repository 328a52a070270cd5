/*
 * Finds documentation for a throwable by trying registered patterns in a fixed order. It first
 * tries patterns registered for the throwable's exact class, then global patterns, then the parent
 * registry. The first non-null doc wins and is tagged with the matching pattern's class name.
 * Parents chain these lookups, so a child's patterns take priority over its parent's.
 */
package com.ec.bpm.infrastructure.expattern;

import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.MultiValuedRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class ExceptionPatternRegistry implements IExceptionPatternRegistry {
	public final static String PatternNameDocProp = "pattern_name";
	private MultiValuedRegistry<Throwable, ExceptionPattern> typedRegistry;
	private List<ExceptionPattern> globalRegistry;
	private Optional<IExceptionPatternRegistry> parent;

	private ExceptionPatternRegistry(IExceptionPatternRegistry parent, MultiValuedRegistry<Throwable, ExceptionPattern> typedRegistry, List<ExceptionPattern> globalRegistry) {
		this.parent = Optional.ofNullable(parent);
		if (typedRegistry != null) {
			this.typedRegistry = typedRegistry;
		} else {
			this.typedRegistry = new MultiValuedRegistry<>();
		}
		
		if (globalRegistry != null) {
			this.globalRegistry = globalRegistry;
		} else {
			this.globalRegistry = new ArrayList<>();
		}
	}

	public static ExceptionPatternRegistry createWithParent(IExceptionPatternRegistry parent) {
		Guard.argNotNull("parent", parent);
		return new ExceptionPatternRegistry(parent, null, null);
	}

	public static ExceptionPatternRegistry create() {
		return new ExceptionPatternRegistry(null, null, null);
	}

	@Override
	public IExceptionPatternRegistry asReadOnly() {
		// The view keeps the same parent and reads the same pattern lists through read-only
		// wrappers.
		return new ExceptionPatternRegistry(parent.orElse(null), typedRegistry.asReadOnly(), 
				Collections.unmodifiableList(globalRegistry));
	}

	@Override
	public Optional<ExceptionDoc> match(Throwable t, Scope scope) {
		// The typed lookup is keyed by t.getClass(), the runtime class itself.
		Optional<ExceptionDoc> exDoc = doMatch(t, scope, typedRegistry.get(t.getClass()));
		if (!exDoc.isPresent()) {
			exDoc = doMatch(t, scope, globalRegistry);
		}
		
		if (!exDoc.isPresent()) {
			// The parent is asked only when neither of this registry's own lists produced a doc.
			exDoc = this.parent.flatMap(p -> p.match(t, scope));
		}
		
		return exDoc;
	}
	
	private Optional<ExceptionDoc> doMatch(Throwable t, Scope scope, List<ExceptionPattern> patterns) {
		ExceptionDoc exDoc = null;
		
		for (ExceptionPattern pattern : patterns) {
			exDoc = pattern.match(t, scope);
			if (exDoc != null) {
				// The tag is written into the doc the pattern returned, so it is that same object.
				exDoc.properties().set(PatternNameDocProp, pattern.getClass().getName());
				break;
			}
		}
		
		return Optional.ofNullable(exDoc);
	}

	@Override
	public void register(ExceptionPattern pattern, Class<? extends Throwable> exceptionType) {
		typedRegistry.registerOne(pattern, exceptionType);
	}

	@Override
	public void register(ExceptionPattern pattern) {
		globalRegistry.add(pattern);
	}
}
