/*
 * Keeps lists of factories, each keyed by an exact scope class, that build an extension for each
 * scope instance, optionally chained to a parent registry. get copies the factories for the
 * scope's runtime class and applies each one to the scope. It appends the results after whatever
 * the parent returns for the same scope. register and remove change the map under a lock on it.
 * asReadOnly wraps the same map in an unmodifiable view and keeps the same parent.
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.util.Guard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class ScopeExtensionRegistry implements IScopeExtensionRegistry {
	private static final Logger log = Logger.getLogger(ScopeExtensionRegistry.class);

	/**
	 * Factories are kept raw so one map can hold factories typed for different scope classes; get
	 * casts each result back to the caller's type.
	 */
	private final Map<Class<? extends Scope>, List<Function>> registered;
	private final Optional<IScopeExtensionRegistry> parent;

	/**
	 * A null map means a fresh, empty one; asReadOnly instead passes a view over this registry's
	 * map, so registrations made here afterwards show through the view.
	 */
	private ScopeExtensionRegistry(IScopeExtensionRegistry parent, Map<Class<? extends Scope>, List<Function>> registered) {
		if(registered == null)
			this.registered = new HashMap<>();
		else
			this.registered = registered;
		this.parent = Optional.ofNullable(parent);
	}

	public static ScopeExtensionRegistry createWithParent(IScopeExtensionRegistry parent) {
		Guard.argNotNull("parent", parent);
		return new ScopeExtensionRegistry(parent, null);
	}

	public static ScopeExtensionRegistry create() {
		return new ScopeExtensionRegistry(null, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Scope> List<IScopeExtension<T>> get(T scope) {
		Guard.argNotNull("scope", scope);

		// The lookup uses the exact runtime class, so factories registered for a superclass do not
		// apply to subclasses. The factories are copied under the lock that register and remove
		// hold, and applied outside it.
		List<Function> suppliers;
		synchronized (registered) {
			suppliers = new ArrayList<>(registered.getOrDefault(scope.getClass(), Collections.emptyList()));
		}
		List<IScopeExtension<T>> extensions = suppliers.stream().map(s -> (IScopeExtension<T>) s.apply(scope)).collect(Collectors.toList());
		// Parent extensions come first: with A registered for a class in the parent and B in this
		// registry, get returns [A, B].
		List<IScopeExtension<T>> extensionsFromParent = parent.map(p -> p.get(scope)).orElseGet(ArrayList::new);
		extensionsFromParent.addAll(extensions);

		return extensionsFromParent;
	}

	@Override
	public <T extends Scope> void register(Function<T, IScopeExtension<T>> extensionSupplier, Class<T> scope) {
		Guard.argNotNull("extensionSupplier", extensionSupplier);
		Guard.argNotNull("scope",scope);
		synchronized (registered) {
			List<Function> objs = registered.get(scope);
			if (objs == null) {
				objs = new ArrayList<>(5);
			}
			// Put again even when present, so a read-only view refuses before its list is changed.
			registered.put(scope, objs);
			objs.add(extensionSupplier);
		}
	}

	@Override
	public void remove(Class<? extends Scope> scope) {
		Guard.argNotNull("scope", scope);
		synchronized (registered) {
			// Drops every factory for the class from this registry only; a parent's factories for
			// it still apply through get.
			registered.remove(scope);
		}
	}

	@Override
	public IScopeExtensionRegistry asReadOnly() {
		return new ScopeExtensionRegistry(parent.orElse(null), Collections.unmodifiableMap(registered));
	}
}
