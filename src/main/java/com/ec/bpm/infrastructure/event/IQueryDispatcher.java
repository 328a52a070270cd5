/*
 * Declares an in-process dispatcher that maps each query type to one handler function and returns
 * that handler's answer from query.
 */
package com.ec.bpm.infrastructure.event;

import com.ec.bpm.util.model.ICloseable;

import java.util.function.Function;

/**
 * Use this for all in-process Query handling
 */
public interface IQueryDispatcher extends ICloseable {
	<V, T extends Query<V>> void on(Class<T> messageType, Function<T, V> queryHandler);

	void registerAll(Object queryHandlerObject);

	<V, T extends Query<V>> V query(T query);

	void close();
}
