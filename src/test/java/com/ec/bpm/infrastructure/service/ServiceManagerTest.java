/*
 * Tests IServiceManager lookups: the container's root manager holds services by interface, a
 * scope's manager returns its own registration first and falls back to its parent, and removing
 * the local one exposes the parent's again. Another test copies services from a stand-alone
 * manager into the root. The last checks that a ServiceBase subclass called inside a scope sees
 * that scope, finds services and posts events to container subscribers.
 */
package com.ec.bpm.infrastructure.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.TestContainers;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.UuidRef;
import com.ec.bpm.util.model.MissingRequiredItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServiceManagerTest {

	private Container container;
	private IServiceManager root;

	@BeforeEach
	void start() {
		container = TestContainers.start();
		root = TestContainers.config(container).rootServiceManager();
	}

	@AfterEach
	void stop() {
		TestContainers.stop(container);
	}

	@Test
	void scopeServicesFallBackToTheirParentUntilShadowed() {
		Counter rootCounter = new Counter();
		root.register(rootCounter, ICounter.class);

		List<ICounter> found = TestContainers.inScope(container, scope -> {
			List<ICounter> counters = new ArrayList<>();
			// Nothing is registered in the scope yet, so this resolves to the root Counter.
			counters.add(scope.services().require(ICounter.class));
			scope.services().register(new Counter(), ICounter.class);
			counters.add(scope.services().require(ICounter.class));
			// remove returns the local Counter it took out.
			counters.add(scope.services().remove(ICounter.class).get());
			// With the local registration gone, the lookup falls back to the root again.
			counters.add(scope.services().require(ICounter.class));
			return counters;
		});

		assertSame(rootCounter, found.get(0));
		assertFalse(found.get(1) == rootCounter);
		assertSame(found.get(1), found.get(2));
		assertSame(rootCounter, found.get(3));
		// No registration anywhere for INothing, so require throws rather than returning empty.
		assertThrows(MissingRequiredItem.class, () -> root.require(INothing.class));
	}

	@Test
	void registerAllCopiesEveryServiceUnderItsType() {
		IServiceManager source = ServiceManager.createWithoutSandbox();
		Counter counter = new Counter();
		source.register(counter, ICounter.class);

		root.registerAll(source);

		// The root gets the same instance registered in the source, not a copy.
		assertSame(counter, root.get(ICounter.class).get());
	}

	@Test
	void serviceBaseWorksInTheCurrentScope() {
		Counter counter = new Counter();
		root.register(counter, ICounter.class);
		List<String> posted = new ArrayList<>();
		container.subscribe(new Object() {
			@Accepts(Counted.class)
			void on(Counted event) {
				posted.add("counted");
			}
		});

		Scope<?> current = TestContainers.inScope(container, scope -> {
			// Called while the scope is current; the scope is returned to compare with what the
			// counter saw.
			counter.count();
			return scope;
		});

		assertSame(current, counter.scope);
		// requireService resolves the root registration, which is this counter itself.
		assertSame(counter, counter.self);
		assertEquals(List.of("counted"), posted);
	}

	interface ICounter extends IService {
		void count();
	}

	interface INothing extends IService {
	}

	/**
	 * Keeps what count() observed so the test can check it after the scope has ended.
	 */
	static class Counter extends ServiceBase implements ICounter {
		Scope<?> scope;
		ICounter self;

		@Override
		public void count() {
			scope = currentScope();
			self = requireService(ICounter.class);
			post(new Counted());
		}

		@Override
		public void close() {
		}
	}

	static class Counted extends Event {
		Counted() {
			super(UuidRef.create("counted"));
		}
	}
}
