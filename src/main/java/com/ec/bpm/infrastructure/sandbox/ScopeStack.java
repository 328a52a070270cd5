/*
 * Runs scopes as a stack on top of a root scope built in the constructor. execute pushes a scope,
 * which links it to the current top as parent, attaches interceptors and extensions from the
 * registries, and initializes it. It then runs the function in the scope and pops back down to it,
 * closing each scope above it on the way. On failure the stack unwinds the same way, but each
 * scope is closed with the throwable, which is then rethrown wrapped in a ScopeException. Stack
 * changes synchronize on the stack, and the root is never popped.
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.infrastructure.event.IMessageDispatcher;
import com.ec.bpm.infrastructure.event.MessageDispatcher;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.expattern.IExceptionPatternRegistry;
import com.ec.bpm.infrastructure.resource.IResourceProviderRegistry;
import com.ec.bpm.infrastructure.resource.ResourceProviderRegistry;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.infrastructure.service.ServiceManager;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.INameUpdatable;

import java.util.Stack;
import java.util.function.Function;

import org.apache.log4j.Logger;

public class ScopeStack implements ISandbox, INameUpdatable {
	private static final Logger log = Logger.getLogger(ScopeStack.class);

	/**
	 * Never empty: the root is pushed in the constructor and every pop refuses when only it
	 * remains.
	 */
	private final Stack<Scope> stack;
	private IScopeInterceptorRegistry interceptorRegistry;
	private IExceptionPatternRegistry exceptionPatternRegistry;
	private IScopeExtensionRegistry extensionRegistry;
	private String id;
	private String name;

	ScopeStack(IScopeInterceptorRegistry interceptorRegistry, IResourceProviderRegistry resourceScopeProviderRegistry,
			IScopeExtensionRegistry extensionRegistry, IExceptionPatternRegistry exceptionPatternRegistry,
			IServiceManager services, IMessageDispatcher messageDispatcher) {
		Guard.argNotNull("services", services);
		Guard.argNotNull("interceptorRegistry", interceptorRegistry);
		Guard.argNotNull("resourceScopeProviderRegistry", resourceScopeProviderRegistry);
		Guard.argNotNull("exceptionPatternRegistry", exceptionPatternRegistry);
		Guard.argNotNull("extensionRegistry", extensionRegistry);
		this.exceptionPatternRegistry = exceptionPatternRegistry;
		this.extensionRegistry = extensionRegistry;
		this.interceptorRegistry = interceptorRegistry;
		stack = new Stack<>();
		RootScope root = new RootScope(resourceScopeProviderRegistry, services, messageDispatcher);
		stack.push(root);
		id = ISandbox.newId();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Scope current() {
		return stack.peek();
	}

	@Override
	public String id() {
		return id;
	}

	/**
	 * Walks parent links from the current scope rather than the stack itself and returns the
	 * nearest scope that is an instance of clazz, or null when none is.
	 */
	public <T extends Scope> T find(Class<T> clazz) {
		Scope current = current();
		while (current != null && !clazz.isInstance(current)) {
			current = current.parent();
		}
		if(current != null && clazz.isInstance(current))
			return clazz.cast(current);
		else
			return null;
	}

	@SuppressWarnings("rawtypes")
	public boolean isInStack(Scope scope) {
		for (Scope c : stack) {
			// Identity, not equals, so only this exact scope object counts.
			if (c == scope)
				return true;
		}
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <TCloseState, T extends TCloseState, TScope extends Scope<TCloseState>> T execute(TScope scope, Function<TScope, T> runnable) {
		Guard.argNotNull("context", scope);

		synchronized (stack) {
			push(scope);
			T closeState = null;
			try {
				closeState = (T) scope.execute(runnable);
			}
			catch (Throwable t) {
				// Any throwable, errors included, unwinds every scope above and including this one
				// before the wrapped exception leaves.
				ScopeException wrappedEx = wrapEx(scope, t);
				popExceptional(wrappedEx, scope);
				throw wrappedEx;
			}
			// The function's result is threaded through close of each popped scope, top first, and
			// the last close's return becomes the result.
			closeState = (T) pop(closeState, scope);
			return closeState;
		}
	}
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public ScopeStack asReadOnly() {
		if(isReadOnly())
			return this;
		else
			return new ReadOnlyStack(this);
	}

	@SuppressWarnings("rawtypes")
	protected void push(Scope<?> scope) {
		Guard.argNotNull("context", scope);
		// A scope whose parent is already set, such as one that was pushed before, is refused.
		if (scope.parent() != null)
			throw new IllegalArgumentException("Context already in use, its parent is not null.");
		synchronized (stack) {
			scope.setParent(stack.peek());
			scope.setSandbox(this);
			scope.interceptors().addAll(interceptorRegistry.get(scope));
			scope.extensions().addAll(extensionRegistry.get(scope));
			// Pushed before init so that, if init throws, popExceptional finds the scope on the
			// stack and closes it with the throwable.
			stack.push(scope);
			try {
				logScopePush(scope);
				scope.init();
				log.debug("Initialized scope '" + scope.getClass().getName() + "' (" + scope.toString() + ")");
			}
			catch (Throwable t) {
				popExceptional(t, scope);
				throw wrapEx(scope, t);
			}
		}
	}

	private void logScopePush(Scope<?> scope) {
		// Bar length follows depth: pushing onto [root] gives size 2 and eight plus signs.
		String header = Strings.repeat("++++", stack.size());
		log.debug("[+++  ] " + header + " " + scope.getClass().getSimpleName() + " (" + name + ", " + scope.id() + ") +++++++");
	}

	@SuppressWarnings("rawtypes")
	private void logScopePop(Scope scope) {
		// Called after the pop, so size + 1 restores the depth shown at push: popping back to
		// [root] gives 2 and eight minus signs.
		String header = Strings.repeat("----", stack.size() + 1);
		log.debug("[---  ] " + header + " " + scope.getClass().getSimpleName() + " (" + name + ", " + scope.id() + ") -------");
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ScopeException wrapEx(Scope scope, Throwable t) {
		// Prefers documentation attached to the throwable itself, then a match from the pattern
		// registry, and otherwise a plain ScopeException.
		return ExceptionDoc.find(t)
			.map(doc -> (ScopeException) new DocumentedScopeException(scope, t, doc))
			.orElse(exceptionPatternRegistry.match(t, scope)
				.map(doc -> (ScopeException) new DocumentedScopeException(scope, t, doc))
				.orElse(new ScopeException(scope, t)));
	}

	@SuppressWarnings("rawtypes")
	protected Object pop(Object closeState) {
		synchronized (stack) {
			if (stack.size() == 1)
				throw new IllegalStateException("Cannot pop RootScope");
			Scope scope = stack.peek();
			try {
				closeState = scope.close(closeState);
			}
			finally {
				// Popped in finally so a close that throws still removes the scope; the log lines
				// are then skipped.
				stack.pop();
			}
			log.trace("Popped scope '" + scope.getClass().getName() + "' from stack");
			logScopePop(scope);
			return closeState;
		}
	}

	@SuppressWarnings("rawtypes")
	protected Object pop(Object closeState, Scope scope) {
		synchronized (stack) {
			if (stack.size() == 1)
				throw new IllegalStateException("Cannot pop RootScope.");

			if (!isInStack(scope))
				throw new IllegalArgumentException("Cannot find given context on stack.");

			// Closes each scope above the given one first, threading the close state: for [root,
			// a, b] and pop(s, a), b.close(s) gives s1 and a.close(s1) is returned.
			while (stack.peek() != scope)
				closeState = pop(closeState);
			closeState = pop(closeState);
			return closeState;
		}
	}

	@SuppressWarnings("rawtypes")
	private void popExceptional(Throwable t, Scope scope) {
		synchronized (stack) {
			if (stack.size() == 1)
				throw new IllegalStateException("Cannot pop RootScope. This context is popped up due to an exception, see causes.", t);
			if (!isInStack(scope))
				throw new IllegalArgumentException("Cannot find given context on stack. This context is popped up due to an exception, see causes.", t);

			while (stack.peek() != scope)
				popExceptional(t);
			popExceptional(t);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Scope popExceptional(Throwable t) {
		synchronized (stack) {
			if (stack.size() == 1)
				throw new IllegalStateException("Cannot pop RootScope.");
			Scope scope = stack.peek();

			try {
				// Closed with the throwable instead of a close state; what close returns here is
				// ignored.
				scope.close(t);
			}
			finally {
				stack.pop();
			}

			log.trace("Popped scope " + scope.getClass().getName() + " due to exception " + t.getClass().getName());
			logScopePop(scope);
			return scope;
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@SuppressWarnings("rawtypes")
	private static final class ReadOnlyStack extends ScopeStack {
		private ScopeStack underlyingStack;

		@SuppressWarnings("unchecked")
		ReadOnlyStack(ScopeStack underlyingStack) {
			// The superclass builds its own root, resource registry, services and dispatcher, but
			// current is delegated, so current and find see the underlying stack's scopes.
			super(underlyingStack.interceptorRegistry.asReadOnly(), ResourceProviderRegistry.create(),
					underlyingStack.extensionRegistry.asReadOnly(), underlyingStack.exceptionPatternRegistry.asReadOnly(),
					ServiceManager.createWithoutSandbox(), MessageDispatcher.create());
			this.underlyingStack = underlyingStack;
		}

		@Override
		public Scope current() {
			return underlyingStack.current();
		}

		@Override
		public void push(Scope scope) {
			notSupported();
		}

		private void notSupported() {
			throw new IllegalStateException("This operation is not supported by readonly stack.");
		}

		@Override
		public Scope pop(Object closeState) {
			notSupported();
			return null;
		}

		@Override
		public Object pop(Object closeState, Scope scope) {
			notSupported();
			return null;
		}

		@Override
		public boolean isReadOnly() {
			return true;
		}
	};
}
