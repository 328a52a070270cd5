/*
 * Tests the sandbox scope machinery: ISandbox.execute opens a Scope, runs a function in it and
 * closes it, while interceptors, extensions, services, resources, message dispatchers and
 * exception documentation hook into that life cycle. The recording helpers append to the shared
 * seen list, so each test checks the exact order of events. Scopes opened inside other scopes
 * resolve services and resources through their parents, and ScopeStackBuilder and Scope.build
 * assemble the same pieces without a container.
 */
package com.ec.bpm.infrastructure.sandbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.TestContainers;
import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.expattern.ExceptionPattern;
import com.ec.bpm.infrastructure.expattern.ExceptionPatternRegistry;
import com.ec.bpm.infrastructure.expattern.IDocumentedException;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.util.UuidRef;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScopeTest {

	private Container container;
	private IContainerConfigService config;
	private final List<String> seen = new ArrayList<>();

	@BeforeEach
	void start() {
		container = TestContainers.start();
		config = TestContainers.config(container);
	}

	@AfterEach
	void stop() {
		TestContainers.stop(container);
	}

	@Test
	void executeReturnsTheResultAndInterceptorsAndExtensionsSeeEachScope() {
		config.rootInterceptorRegistry().register(new Recorder(), Unit.class);
		// The factory runs once per Unit scope, which is why "created" appears twice in the
		// expected list.
		config.rootExtensionRegistry().register(scope -> new Extension(), Unit.class);
		ISandbox sandbox = container.sandbox().get();

		Object result = sandbox.execute(new Unit(), scope -> {
			// The local dispatcher delivers Ping to the extension's @Accepts method, recorded as
			// "ping".
			scope.localMessageDispatcher().post(new Ping());
			return "done";
		});
		// The thrown IllegalStateException reaches the caller wrapped in a ScopeException;
		// Recorder reads the cause's message, giving "failed boom".
		assertThrows(ScopeException.class, () -> sandbox.execute(new Unit(), scope -> {
			throw new IllegalStateException("boom");
		}));

		assertEquals("done", result);
		// Each run: extension created, interceptor onInit, handlers, extension closed, then the
		// interceptor's close callback; the extension closes before the interceptor sees the
		// result or error.
		assertEquals(List.of("created", "init", "ping", "extension closed", "closed done",
			"created", "init", "extension closed", "failed boom"), seen);
	}

	@Test
	void servicesResourcesAndMessagesResolveThroughTheParentScopes() {
		config.rootServiceManager().register(new Greeter("root"), IGreeter.class);
		config.rootResourceProviderRegistry().register(ResourceProvider.of("jdbc:h2:mem:"), String.class, "db");
		// A container-level subscriber; the Ping posted on the inner scope's messageDispatcher
		// reaches it exactly once.
		container.subscribe(new Object() {
			@Accepts(Ping.class)
			void on(Ping ping) {
				seen.add("root got ping");
			}
		});

		String result = TestContainers.inScope(container, outer -> {
			// Shadows the root Greeter, so the nested inner scope finds "outer" through its parent
			// before reaching the root.
			outer.services().register(new Greeter("outer"), IGreeter.class);
			return TestContainers.inScope(container, inner -> {
				inner.messageDispatcher().post(new Ping());
				return inner.services().require(IGreeter.class).name() + " "
					+ inner.resourceProviders().use(String.class, "db", url -> url);
			});
		});

		assertEquals("outer jdbc:h2:mem:", result);
		assertEquals(List.of("root got ping"), seen);
	}

	@Test
	void failuresAreDocumentedWhenTheCauseOrAPatternDocumentsThem() {
		config.rootExceptionPatternRegistry().register(new Refusal(), UnsupportedOperationException.class);

		ScopeException plain = fail(IllegalStateException::new);
		ScopeException matched = fail(UnsupportedOperationException::new);
		ScopeException documented = fail(Documented::new);

		// No pattern matches IllegalStateException and it carries no doc, so the wrapper is a
		// plain ScopeException.
		assertFalse(plain instanceof DocumentedScopeException);
		ExceptionDoc byPattern = ((DocumentedScopeException) matched).getDoc();
		assertEquals(List.of("pattern says no"), List.of(byPattern.messages()));
		// Refusal returns a doc with a null refId; the doc that comes back carries the
		// ScopeException's id instead.
		assertEquals(matched.getId(), byPattern.refId());
		// The registry adds the matching pattern's class name to the doc's properties.
		assertEquals(Refusal.class.getName(), byPattern.properties().getStr(ExceptionPatternRegistry.PatternNameDocProp).orElse(null));
		// Documented supplies its own doc, which is used although no pattern is registered for it.
		assertEquals(List.of("documented"), List.of(((DocumentedScopeException) documented).getDoc().messages()));
	}

	@Test
	void builtScopesRunInAStandAloneSandbox() {
		// A stand-alone sandbox holding one service, one tagged String resource and the recording
		// interceptor.
		ISandbox sandbox = ScopeStackBuilder.build()
			.withService(IGreeter.class, new Greeter("stack"))
			.withResource(String.class, "jdbc:h2:mem:", "db")
			.withInterceptor(new Recorder(), Unit.class)
			.create();
		// The scope brings its own state, an untagged Integer resource and a Ping handler.
		Unit unit = Scope.build(Unit.class)
			.withState("user", "ann")
			.withResource(Integer.class, 7)
			.withEventHandler(Ping.class, ping -> {
				seen.add("ping");
				return null;
			})
			.create();

		String result = sandbox.execute(unit, scope -> {
			scope.localMessageDispatcher().post(new Ping());
			return scope.states().getStr("user").orElse(null) + " " + scope.services().require(IGreeter.class).name() + " "
				+ scope.resourceProviders().use(String.class, "db", url -> url)
				+ scope.resourceProviders().useAny(Integer.class, i -> i);
		});

		assertEquals("ann stack jdbc:h2:mem:7", result);
		// No extension is registered in this sandbox, so there is no "created" or "extension
		// closed", only the interceptor and the handler.
		assertEquals(List.of("init", "ping", "closed " + result), seen);
	}

	@Test
	void aScopeWhoseCloseThrowsWhileUnwindingStillLeavesTheStack() {
		ISandbox sandbox = ScopeStackBuilder.build().create();
		Scope<?> root = sandbox.current();

		// onClose throws while the scope is already failing with boom; the last assertion shows
		// the stack still returns to the root scope.
		assertThrows(IllegalStateException.class, () -> sandbox.execute(new Unit() {
			@Override
			protected void onClose(Throwable t) {
				throw new IllegalStateException("close failed");
			}
		}, scope -> {
			throw new IllegalArgumentException("boom");
		}));

		assertSame(root, sandbox.current());
	}

	/**
	 * Runs a function that throws the supplied exception in a container scope and returns the
	 * ScopeException the caller receives.
	 */
	private ScopeException fail(Supplier<RuntimeException> error) {
		return assertThrows(ScopeException.class, () -> TestContainers.inScope(container, scope -> {
			throw error.get();
		}));
	}

	public static class Unit extends Scope<Object> {
	}

	static class Ping extends Event {
		Ping() {
			super(UuidRef.create("ping"));
		}
	}

	/**
	 * Matches any throwable it is asked about, returning a doc with a null refId and one message.
	 */
	static class Refusal extends ExceptionPattern {
		@Override
		public ExceptionDoc match(Throwable t, Scope scope) {
			return new ExceptionDoc(null, "pattern says no");
		}
	}

	static class Documented extends RuntimeException implements IDocumentedException {
		@Override
		public ExceptionDoc getDoc() {
			return new ExceptionDoc("doc-1", "documented");
		}
	}

	interface IGreeter extends IService {
		String name();
	}

	static class Greeter implements IGreeter {
		private final String name;

		Greeter(String name) {
			this.name = name;
		}

		@Override
		public String name() {
			return name;
		}

		@Override
		public void init(Supplier<ISandbox> sandboxSupplier) {
		}

		@Override
		public void close() {
		}
	}

	/**
	 * Inner class so it can append to seen; onClosedWithEx reads the cause, because the exception
	 * it gets wraps the one thrown in the scope.
	 */
	class Recorder implements IScopeInterceptor {
		@Override
		public void onInit(Scope<?> scope) {
			seen.add("init");
		}

		@Override
		public void onClosed(Scope<?> scope, Object result) {
			seen.add("closed " + result);
		}

		@Override
		public void onClosedWithEx(Scope<?> scope, Throwable ex) {
			seen.add("failed " + ex.getCause().getMessage());
		}
	}

	class Extension implements IScopeExtension<Unit> {
		Extension() {
			seen.add("created");
		}

		@Accepts(Ping.class)
		void on(Ping ping) {
			seen.add("ping");
		}

		@Override
		public void close() {
			seen.add("extension closed");
		}
	}
}
