/*
 * Delivers events and commands in process to the handlers subscribed for the message's exact
 * class, in registration order. Each post first forwards the message to the parent dispatcher, if
 * there is one, then wraps every local handler in an Envelop. On each thread, the outermost post
 * owns a thread-local queue and drains it through flush and doPost. Posts made during the drain,
 * including the messages that handlers return, only append to that queue, so delivery is
 * breadth-first. close flushes and then drops the subscriber map, which marks the dispatcher
 * closed.
 */
package com.ec.bpm.infrastructure.event;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Use this for all in-process Event publishing and subscribing
 */
public class MessageDispatcher implements IMessageDispatcher {
	private final Logger log = Logger.getLogger(this.getClass());

	/**
	 * Keyed by exact class: a handler subscribed to a base message type never receives a subclass
	 * instance, because the lookup uses message.getClass(). The map becomes null after close.
	 */
	private Map<Class<? extends Message>, List<Function>> subscribers;
	/**
	 * Only close takes this lock.
	 */
	private Object postSyncObj = new Object();
	private Optional<IMessageDispatcher> parent;
	/**
	 * Holds a queue of pending envelops only while the outermost post on that thread is draining
	 * it, and is empty otherwise. _post uses this to tell an outermost post from a nested one.
	 */
	private ThreadLocal<Deque<Envelop>> messageQueue;

	/**
	 * Protected so subclasses can pass a parent. A null parent makes a root dispatcher.
	 */
	protected MessageDispatcher(IMessageDispatcher parent) {
		this.subscribers = new HashMap<>();
		this.parent = Optional.ofNullable(parent);
		this.messageQueue = new ThreadLocal<>();
	}

	public static MessageDispatcher createWithParent(IMessageDispatcher parent) {
		Guard.argNotNull("parent", parent);

		return new MessageDispatcher(parent);
	}

	public static MessageDispatcher create() {
		return new MessageDispatcher(null);
	}

	@Override
	public <T extends Message> void on(Class<T> messageType, Function<T, List<Event>> handler) {
		ensureNotClosed();
		_register(messageType, handler);
	}

	/**
	 * Creates the list for a type on first use. Duplicates are kept, so a handler registered twice
	 * runs twice for each message.
	 */
	private <T extends Message> void _register(Class<T> messageType, Function handler) {
		if (!subscribers.containsKey(messageType)) {
			subscribers.put(messageType, new LinkedList());
		}

		subscribers.get(messageType).add(handler);
	}

	@Override
	public void registerAll(Object obj) {
		Guard.argNotNull("obj", obj);
		ensureNotClosed();

		// Walks the class and every superclass up to Object, including private methods, which
		// MethodWrapper makes accessible. A method that carries both @Accepts and @Handles is
		// subscribed once, under its @Accepts type.
		for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			for (Method m : clazz.getDeclaredMethods()) {
				Accepts accepts = m.getAnnotation(Accepts.class);
				if (accepts != null) {
					this._register(accepts.value(), new MethodWrapper(obj, m));
					continue;
				}

				Handles handles = m.getAnnotation(Handles.class);
				if (handles != null) {
					this._register(handles.value(), new MethodWrapper(obj, m));
					continue;
				}
			}
		}
	}

	/**
	 * Subscribes one method explicitly. obj must be an instance of the method's declaring class,
	 * otherwise IllegalArgumentException is thrown. messageType is not checked against the
	 * method's parameter type.
	 */
	public void register(Object obj, Class<? extends Message> messageType, Method method) {
		Guard.argNotNull("obj", obj);
		Guard.argNotNull("messageType", messageType);
		Guard.argNotNull("method", method);
		ensureNotClosed();

		if (!method.getDeclaringClass().isInstance(obj)) {
			throw new IllegalArgumentException("Method '" + method.getName() + "' is not declared on given object");
		}

		_register(messageType, new MethodWrapper(obj, method));
	}

	@Override
	public final void post(Event message) {
		_post(message);
	}

	private void _post(Message message) {
		ensureNotClosed();

		// The parent receives the message before any local handler is queued.
		parent.ifPresent(p -> p.post(message));

		List<Envelop> envelops = subscribers.getOrDefault(message.getClass(), Collections.emptyList())
			.stream()
			.map(receiver -> new Envelop(message, receiver))
			.collect(Collectors.toList());

		if (log.isDebugEnabled()) {
			log.debug("[### " + message.typeFlag() + "] " + message.getClass().getSimpleName()
				+ " --> " + envelops.size() + " handlers"
				+ " (id: " + message.id().toString()
				+ ", type: '" + message.getClass().getName() + "'"
				+ ", detail: '" + message.toString() + "')");
		}

		// With no local handler, nothing is queued and no queue is created.
		if (envelops.isEmpty()) return;

		// The outermost post on this thread owns the queue and drains it;
		// nested posts only enqueue
		if (this.messageQueue.get() == null) {
			Deque<Envelop> messageQueue = new ArrayDeque<>();

			this.messageQueue.set(messageQueue);
			messageQueue.addAll(envelops);

			// If a handler throws, the finally block drops the queue, so envelops still waiting
			// behind it are never delivered.
			try {
				this.flush();
			} finally {
				this.messageQueue.remove();
			}
		}
		else {
			// Appended at the tail, while flush polls from the head. For example, if a command's
			// handler returns E1 and E2, both run after the envelops already queued, E1 first.
			this.messageQueue.get().addAll(envelops);
		}
	}

	/**
	 * Runs one handler. A thrown exception is wrapped in MessageDeliveryFailure naming the
	 * handler. A non-null result is taken as a list of messages, and each one is posted again;
	 * during a drain this only queues them.
	 */
	protected void doPost(Envelop envelop) {
		int count = 0;

		if (log.isTraceEnabled()) {
			log.debug("[### " + envelop.message.typeFlag() + (count) + "] "
				+ "Posting '" + envelop.message.getClass().getSimpleName() + "'"
				+ " to " + envelop.message.toString()
				+ " (id: " + envelop.message.id().toString()
				+ ", type: '" + envelop.message.getClass().getName() + "')");
		}

		Object result;

		try {
			result = envelop.receiver.apply(envelop.message);
		} catch (Exception ex) {
			throw new MessageDeliveryFailure(
				envelop.message, Strings.toString(envelop.receiver), ex);
		}

		if (result != null) {
			List<Message> msgs = (List<Message>)result;
			msgs.forEach(this::_post);
		}
	}

	@Override
	final public void post(Command message) {
		_post(message);
	}

	/**
	 * Drains only the calling thread's queue, and only while an outermost post is running on that
	 * thread. Anywhere else there is no queue, and it returns at once.
	 */
	@Override
	public void flush() {
		ensureNotClosed();

		Deque<Envelop> mq = messageQueue.get();

		if (mq == null) return;

		while (!mq.isEmpty()) {
			Envelop e = mq.poll();

			doPost(e);
		}
	}

	/**
	 * The flush here reaches only a queue on the closing thread. After close, any post,
	 * registration or flush throws IllegalStateException.
	 */
	@Override
	public void close() {
		if (closed()) return;

		synchronized (postSyncObj) {
			flush();

			subscribers.clear();
			subscribers = null;
		}
	}

	/**
	 * Closed exactly when the subscriber map has been dropped.
	 */
	public boolean closed() {
		return subscribers == null;
	}

	private void ensureNotClosed() {
		if(closed()) throw new IllegalStateException("Message dispatcher is closed");
	}

	/**
	 * Adapts an annotated method into a handler that takes the message as its only argument. A
	 * returned List is passed on as messages, a single Message becomes a one-element list, and
	 * anything else, including a void method's null, means no follow-up messages.
	 */
	private static class MethodWrapper implements Function<Message, List<Message>> {
		private final Method method;
		private final Object target;

		public MethodWrapper(Object target, Method method) {
			this.target = target;
			this.method = method;
		}

		@Override
		public List<Message> apply(Message message) {
			try {
				method.setAccessible(true);

				Object result = method.invoke(target, message);

				if (result instanceof List) {
					return (List<Message>)result;
				} else if (result instanceof Message) {
					return Collections.singletonList((Message)result);
				} else {
					return Collections.emptyList();
				}
			} catch (Exception ex) {
				// Any failure, including an exception thrown inside the method and wrapped by
				// reflection, becomes a RuntimeException. doPost then wraps it again in
				// MessageDeliveryFailure.
				throw new RuntimeException(ex);
			}
		}

		@Override
		public String toString() {
			return this.method.toString();
		}
	}

	/**
	 * Pairs one message with one receiver, so a message with three handlers puts three envelops in
	 * the queue.
	 */
	protected static class Envelop {
		Message message;
		Function receiver;

		Envelop(Message message, Function receiver) {
			this.message = message;
			this.receiver = receiver;
		}

		@Override
		public String toString() {
			return "Envelop of message '" + message.getClass().getSimpleName()
				+ "' to handler '" + receiver.toString() + "'";
		}
	}
}
