/*
 * Tests IResourceProviderRegistry: providers are registered on the container's root registry under
 * a type and a tag, then reached by every access form, from a scope's registry or the root.
 * Counting records each get and release, so a test can check that every use is paired with one
 * release, or with a failure callback when the use throws. The last test covers lookups by tag or
 * by type alone that find none or several providers.
 */
package com.ec.bpm.infrastructure.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.TestContainers;
import com.ec.bpm.util.model.MissingRequiredItem;
import com.ec.bpm.util.model.Tuple;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResourceProviderRegistryTest {

	private Container container;
	private IResourceProviderRegistry root;

	@BeforeEach
	void start() {
		container = TestContainers.start();
		root = TestContainers.config(container).rootResourceProviderRegistry();
	}

	@AfterEach
	void stop() {
		TestContainers.stop(container);
	}

	@Test
	void everyFormOfUseGetsTheResourceAndReleasesIt() {
		Counting provider = new Counting();
		root.register(provider, StringBuilder.class, "log");
		root.register(ResourceProvider.of(7), Integer.class, "seven");

		String result = TestContainers.inScope(container, scope -> {
			IResourceProviderRegistry resources = scope.resourceProviders();
			resources.consume(StringBuilder.class, "log", log -> log.append("a"));
			// Lookup by type alone succeeds only because a single StringBuilder provider is
			// registered.
			resources.consumeAny(StringBuilder.class, log -> log.append("b"));
			resources.supply(StringBuilder.class, "log").get().consume(log -> log.append("c"));
			resources.supplyAny(StringBuilder.class).get().use(log -> log.append("d"));
			// use returns the function's result: the shared builder holds "abcde" after five
			// appends, and useAny adds 7 from the Integer provider.
			return resources.use(StringBuilder.class, "log", log -> log.append("e").toString())
				+ resources.useAny(Integer.class, seven -> seven);
		});

		assertEquals("abcde7", result);
		// Five StringBuilder uses, a through e, each give one get followed by one release before
		// the next use; the Integer provider is separate and adds nothing here.
		assertEquals(List.of("get", "release", "get", "release", "get", "release", "get", "release", "get", "release"), provider.seen);
	}

	@Test
	void aFailingUseIsReleasedWithItsError() {
		Counting provider = new Counting();
		root.register(provider, StringBuilder.class, "log");
		IllegalStateException boom = new IllegalStateException("boom");

		// The use throws, so closeResourceOnEx receives that exception and no plain release is
		// recorded.
		assertThrows(IllegalStateException.class, () -> root.consume(StringBuilder.class, "log", log -> {
			throw boom;
		}));
		assertEquals(List.of("get", "failed boom"), provider.seen);
	}

	@Test
	void lookupsFailWhenNoneOrSeveralMatch() {
		root.register(ResourceProvider.of("a"), String.class, "a");
		root.register(ResourceProvider.of("b"), String.class, "b");
		root.register(ResourceProvider.ofNothing(), Object.class, "nothing");

		// Two String providers match by type, so a lookup without a tag is ambiguous; tag "c" and
		// type Integer match none.
		assertThrows(MultipleResourceFound.class, () -> root.useAny(String.class, s -> s));
		assertThrows(MissingRequiredItem.class, () -> root.use(String.class, "c", s -> s));
		assertThrows(MissingRequiredItem.class, () -> root.supplyAny(Integer.class).get());
		// The String providers do not match Object here, so only "nothing" qualifies, and its null
		// value is passed through rather than treated as missing.
		assertNull(root.useAny(Object.class, nothing -> nothing));
	}

	/**
	 * Returns the same StringBuilder on every get, so appends from separate uses accumulate.
	 */
	static class Counting extends ResourceProvider<StringBuilder> {
		final List<String> seen = new ArrayList<>();
		private final StringBuilder log = new StringBuilder();

		@Override
		public void init() {
		}

		@Override
		public void close() {
		}

		@Override
		protected StringBuilder get(Tuple tags) {
			seen.add("get");
			return log;
		}

		@Override
		protected void closeResource(Tuple tags, StringBuilder resource) {
			seen.add("release");
		}

		@Override
		protected void closeResourceOnEx(Tuple tags, StringBuilder resource, Throwable ex) {
			seen.add("failed " + ex.getMessage());
		}
	}
}
