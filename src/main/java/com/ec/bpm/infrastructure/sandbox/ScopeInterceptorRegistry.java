/*
 * Keeps interceptor instances in lists keyed by scope class, optionally chained to a parent
 * registry. get returns the parent's interceptors for the class followed by this registry's own.
 * register and remove change the map under a lock on it. asReadOnly keeps the same parent and
 * wraps the same map in an unmodifiable view.
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.util.Guard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

public class ScopeInterceptorRegistry implements IScopeInterceptorRegistry {
	private static final Logger log = Logger.getLogger(ScopeInterceptorRegistry.class);

	private final Map<Class<? extends Scope>,List<IScopeInterceptor>> registered;
	private final Optional<IScopeInterceptorRegistry> parent;

	private ScopeInterceptorRegistry(IScopeInterceptorRegistry parent, Map<Class<? extends Scope>, List<IScopeInterceptor>> registered) {
		if(registered == null)
			this.registered = new HashMap<>();
		else
			this.registered = registered;
		this.parent = Optional.ofNullable(parent);
	}

	public static ScopeInterceptorRegistry createWithParent(IScopeInterceptorRegistry parent) {
		Guard.argNotNull("parent", parent);
		return new ScopeInterceptorRegistry(parent, null);
	}

	public static ScopeInterceptorRegistry create() {
		return new ScopeInterceptorRegistry(null, null);
	}

	@Override
	public List<IScopeInterceptor> get(Class<? extends Scope> scope) {
		Guard.argNotNull("scope", scope);

		// Looks up by the exact class passed in, so interceptors registered for a superclass are
		// not included.
		List<IScopeInterceptor> interceptors = registered.getOrDefault(scope, Collections.emptyList());
		List<IScopeInterceptor> interceptorsFromParent = parent.map(p -> p.get(scope)).orElseGet(ArrayList::new);
		interceptorsFromParent.addAll(interceptors);
		return interceptorsFromParent;
	}

	@Override
	public void register(IScopeInterceptor obj, Class<? extends Scope> scope) {
		Guard.argNotNull("obj",obj);
		Guard.argNotNull("scope",scope);
		synchronized (registered) {
			List<IScopeInterceptor> objs = registered.get(scope);
			if (objs == null) {
				// A list is created and put only on the first registration for a class; later ones
				// append, so get keeps registration order.
				objs = new ArrayList<>(5);
				registered.put(scope, objs);
			}
			objs.add(obj);
		}
	}

	@Override
	public void remove(Class<? extends Scope> scope) {
		Guard.argNotNull("scope", scope);
		synchronized (registered) {
			registered.remove(scope);
		}
	}

	@Override
	public IScopeInterceptorRegistry asReadOnly() {
		// The view shares this registry's map, so later registrations here are visible through it.
		return new ScopeInterceptorRegistry(parent.orElse(null), Collections.unmodifiableMap(registered));
	}
}
