/*
 * Answers queries in process by calling the single handler registered for the query's exact class
 * and returning its result. Handlers come from on, or from @Answers methods that registerAll
 * finds. When no local handler exists, the query goes to the parent dispatcher; with no parent,
 * the answer is null. close drops the handler map, after which every call throws
 * IllegalStateException.
 */
package com.ec.bpm.infrastructure.event;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.apache.log4j.Logger;

/**
 * Use this for all in-process Query handling
 */
public class QueryDispatcher implements IQueryDispatcher {
	private final Logger log = Logger.getLogger(this.getClass());

	/**
	 * One handler per exact query class. The map becomes null after close.
	 */
	private Map<Class<? extends Message>, Function> subscribers;
	private Object postSyncObj = new Object();
	private IQueryDispatcher parent;

	private QueryDispatcher(IQueryDispatcher parent) {
		this.subscribers = new HashMap<>();
		this.parent = parent;
	}

	public static QueryDispatcher createWithParent(IQueryDispatcher parent) {
		Guard.argNotNull("parent", parent);

		return new QueryDispatcher(parent);
	}

	public static QueryDispatcher create() {
		return new QueryDispatcher(null);
	}

	/**
	 * A second handler for the same class throws IllegalStateException instead of replacing the
	 * first one.
	 */
	private <T extends Query> void _register(Class<T> messageType, Function handler) {
		if (subscribers.containsKey(messageType)) {
			throw new IllegalStateException("Handler of query '" + messageType.getName() + "' exists");
		}

		subscribers.put(messageType, handler);
	}

	@Override
	public <V, T extends Query<V>> void on(Class<T> messageType, Function<T, V> handler) {
		ensureNotClosed();
		_register(messageType, handler);
	}

	@Override
	public void registerAll(Object obj) {
		Guard.argNotNull("obj", obj);
		ensureNotClosed();

		// Walks the class and every superclass, including private methods. If a duplicate type
		// throws partway through, the methods found before it stay registered.
		for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			for (Method m : clazz.getDeclaredMethods()) {
				Answers answers = m.getAnnotation(Answers.class);
				if (answers != null) {
					this._register(answers.value(), new MethodWrapper(obj, m));
				}
			}
		}
	}

	@Override
	public <V,T extends Query<V>> V query(T query) {
		return (V)doPost(query);
	}

	private Object doPost(Query query) {
		ensureNotClosed();

		// The lookup is by exact class: a handler for a base query does not answer a subclass
		// instance, which falls through to the parent.
		Function handler = subscribers.getOrDefault(query.getClass(), null);

		if (log.isDebugEnabled()) {
			log.debug("[### " + query.typeFlag() + "] " + (query.getClass().getSimpleName())
				+ " (id: " + query.id()
				+ ", type: '" + query.getClass().getName() + "'"
				+ ", handler: '" + handler + "')");
		}

		Object result;

		if (handler != null) {
			try {
				result = handler.apply(query);
			} catch (Exception ex) {
				// Exceptions from annotated methods arrive already wrapped in RuntimeException by
				// MethodWrapper, and are wrapped again here with the handler's name.
				throw new MessageDeliveryFailure(query, Strings.toString(handler), ex);
			}
		}
		else {
			// No local handler: delegate to the parent dispatcher, if any
			result = Optional.ofNullable(parent).map(p -> p.query(query)).orElse(null);
		}

		return result;
	}

	@Override
	public void close() {
		if (closed()) return;

		synchronized (postSyncObj) {
			// Checked again under the lock, so two concurrent closes clear the map only once.
			if (closed()) return;
			subscribers.clear();
			subscribers = null;
		}
	}

	public boolean closed() {
		return subscribers == null;
	}

	private void ensureNotClosed() {
		if(closed()) throw new IllegalStateException("Query dispatcher is closed");
	}

	/**
	 * Invokes the method with the query as its only argument and returns whatever it returns,
	 * which is null for a void method.
	 */
	private static class MethodWrapper implements Function<Query, Object> {
		private final Method method;
		private final Object target;

		MethodWrapper(Object target, Method method) {
			this.target = target;
			this.method = method;
		}

		public Object apply(Query query) {
			try {
				method.setAccessible(true);
				return method.invoke(target, query);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}

		@Override
		public String toString() {
			return this.method.toString();
		}
	}
}
