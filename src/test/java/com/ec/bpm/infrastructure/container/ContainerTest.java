/*
 * Tests the container lifecycle through the ContainerManager singleton: creating, finding and
 * removing containers by ref, a first configuration that wins over later ones, factories named by
 * configuration properties, calls before a successful init, and the close events. The two nested
 * classes are the factories that the init test names by class name. CountingSandboxFactory counts
 * sandbox lookups in a static field, so the test compares the count before and after instead of
 * expecting a fixed number.
 */
package com.ec.bpm.infrastructure.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.container.events.AfterContainerClosed;
import com.ec.bpm.infrastructure.container.events.BeforeContainerClosed;
import com.ec.bpm.infrastructure.container.services.MetaManager;
import com.ec.bpm.infrastructure.container.services.impl.inmem.MetaManagerInMemory;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.sandbox.ISandboxFactory;
import com.ec.bpm.infrastructure.sandbox.PerThreadScopeStackFactory;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.model.IRegistry;
import com.ec.bpm.util.model.MissingRequiredItem;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

class ContainerTest {

	@Test
	void managerCreatesFindsAndRemovesContainers() {
		ContainerManager manager = ContainerManager.instance();
		ContainerRef ref = ContainerRef.create("main");
		Container main = manager.getOrCreate(ref);
		// A replica ref shares the main id, so both containers are found later under that one id.
		Container replica = manager.getOrCreate(ContainerRef.ofReplica(ref.mainId(), "replica"));
		UUID otherId = UUID.randomUUID();
		// findOrCreate on an unknown id creates a container, and the test takes the one it
		// returns.
		Container created = manager.findOrCreate(otherId).iterator().next();

		// globalId joins a fixed prefix, the main id and the replica id with slashes.
		assertEquals("5d02e698/" + ref.mainId() + "/" + ref.replicaId(), ref.globalId());
		assertSame(main, manager.getOrCreate(ref));
		assertSame(main, manager.require(ref));
		// findOrCreate on an existing main id returns the main and replica containers without
		// creating another.
		assertEquals(Set.of(main, replica), new HashSet<>(manager.findOrCreate(ref.mainId())));
		assertEquals(List.of(created), new ArrayList<>(manager.find(otherId)));
		assertTrue(manager.any().isPresent());

		for (Container container : List.of(main, replica, created)) {
			// Each container is initialized before closeAndRemove, and each must report closed
			// afterwards.
			container.init(new GeneralConfiguration());
			manager.closeAndRemove(container.ref());
			assertTrue(container.closed());
		}
		assertFalse(manager.get(ref).isPresent());
		assertTrue(manager.find(otherId).isEmpty());
		assertThrows(MissingRequiredItem.class, () -> manager.require(ref));
	}

	@Test
	void initTakesTheFirstConfigurationAndHonoursItsFactories() {
		// The name/value pairs set the app name and name the sandbox and meta factories by class
		// name.
		Container container = TestContainers.start(
			"app.name", "first",
			Container.ContextStackFactory_Name, CountingSandboxFactory.class.getName(),
			Container.MetaManagerFactory_Name, PresetMeta.class.getName());
		try {
			GeneralConfiguration second = new GeneralConfiguration();
			second.properties().set("app.name", "second");
			// A second init must not replace the configuration; app.name stays "first" on the next
			// lines.
			container.init(second);
			// The count is read after both inits, so it only grows if the config and properties
			// calls below go through the configured sandbox factory.
			int sandboxes = CountingSandboxFactory.sandboxes;

			assertEquals("first", TestContainers.config(container).properties().getStr("app.name").orElse(null));
			assertEquals("first", container.properties().getStr("app.name").orElse(null));
			assertTrue(CountingSandboxFactory.sandboxes > sandboxes);
			// The meta manager comes from PresetMeta, which seeds "source" with "preset".
			assertEquals("preset", container.meta().get("source").orElse(null));
		} finally {
			TestContainers.stop(container);
		}
	}

	@Test
	void callsNeedingInitThrowContainerNotInitialized() {
		Container container = new Container(ContainerRef.create("early"));
		GeneralConfiguration badFactory = new GeneralConfiguration();
		// A factory class name that cannot be loaded makes init throw BpmException and leave the
		// container uninitialized.
		badFactory.properties().set(Container.ContextStackFactory_Name, "no.such.Factory");

		assertThrows(BpmException.class, () -> container.init(badFactory));
		assertFalse(container.isInitialized());
		assertThrows(ContainerNotInitialized.class, container::properties);
		assertThrows(ContainerNotInitialized.class, container::meta);
		// sandbox() itself returns normally; the failure comes from get().
		assertThrows(ContainerNotInitialized.class, () -> container.sandbox().get());
		assertThrows(ContainerNotInitialized.class, () -> container.config(scope -> { }));
		assertThrows(ContainerNotInitialized.class, () -> container.run((scope, args) -> null, PropertyAccessor.empty()));
	}

	@Test
	void closePostsBeforeAndAfterClosedToSubscribers() {
		Container container = TestContainers.start();
		List<String> seen = new ArrayList<>();
		container.subscribe(new Object() {
			@Accepts(BeforeContainerClosed.class)
			void before(BeforeContainerClosed e) {
				seen.add("before " + e.container().ref().name());
			}

			@Accepts(AfterContainerClosed.class)
			void after(AfterContainerClosed e) {
				seen.add("after " + e.container().closed());
			}
		});

		TestContainers.stop(container);

		// The before event sees the name "test" that TestContainers.start uses, and the after
		// event runs while closed() still reports false.
		assertEquals(List.of("before test", "after false"), seen);
		assertTrue(container.closed());
	}

	/**
	 * Delegates to PerThreadScopeStackFactory and counts each getOrCreate call in a static field
	 * that is never reset.
	 */
	public static class CountingSandboxFactory implements ISandboxFactory {
		static int sandboxes;
		private final ISandboxFactory inner;

		public CountingSandboxFactory(IRegistry arguments) {
			this.inner = new PerThreadScopeStackFactory(arguments);
		}

		@Override
		public ISandbox getOrCreate() {
			sandboxes++;
			return this.inner.getOrCreate();
		}

		@Override
		public void close() {
			this.inner.close();
		}
	}

	/**
	 * Supplies an in-memory meta manager with "source" preset to "preset".
	 */
	public static class PresetMeta implements Supplier<MetaManager> {
		@Override
		public MetaManager get() {
			MetaManager meta = new MetaManagerInMemory();
			meta.set("source", "preset");
			return meta;
		}
	}
}
