/*
 * Tests the web view layer by running each scenario inside a ViewScope that the container's
 * sandbox executes, then checking the events posted on that scope's local dispatcher. One
 * container is set up for the whole class. It has a DomainCommandRequestHandler extension
 * registered for ViewScope and a Greeter registered with domain support, so later scopes can route
 * domain commands. inViewScope builds a fresh scope for ViewRef with a "device" client meta value,
 * and collect subscribes a list to event types before anything is posted. The list returned from
 * the sandbox holds the events in the order they were posted, and the assertions run on it outside
 * the scope.
 */
package com.ec.bpm.infrastructure.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.sandbox.ScopeException;
import com.ec.bpm.infrastructure.web.commands.ExecuteControllerAction;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.commands.ResolveContextualAction;
import com.ec.bpm.infrastructure.web.events.CommandFailed;
import com.ec.bpm.infrastructure.web.events.CommandPosted;
import com.ec.bpm.infrastructure.web.events.ContextualActionResolved;
import com.ec.bpm.infrastructure.web.events.DomainCommandRequest;
import com.ec.bpm.infrastructure.web.events.NavigationRequested;
import com.ec.bpm.infrastructure.web.events.NavigationTarget;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.infrastructure.web.events.ViewRefreshRequired;
import com.ec.bpm.infrastructure.web.extensions.DomainCommandRequestHandler;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ViewScopeTest {

	/**
	 * Shared by the scopes and commands below; tests use assertSame on it, and
	 * GreetingController's view gets it back through request().viewRef() because inViewScope
	 * passes it to withRequest.
	 */
	static final Ref ViewRef = new Ref("view", new Object[] { "greeting" });
	static Container container;

	@BeforeAll
	static void startContainer() {
		container = ContainerManager.instance().getOrCreate(ContainerRef.create("web-test"));
		container.init(new GeneralConfiguration());
		// This is registered in config, before any scope runs, so the handler already exists when
		// domainCommandRequestIsPostedThroughDomainSupport posts a DomainCommandRequest.
		container.config(cfg -> cfg.configService().rootExtensionRegistry()
				.register(DomainCommandRequestHandler::new, ViewScope.class));
		// A scope with a bare Request is executed only to reach the scope's services and register
		// Greeter; the function returns null because no result is needed.
		container.sandbox().get().execute(new ViewScope(new Request()), scope -> {
			scope.services().require(IDomainSupport.class).register(new Greeter());
			return null;
		});
	}

	@AfterAll
	static void stopContainer() {
		ContainerManager.instance().closeAndRemove(container.ref());
	}

	/**
	 * Builds a new scope on every call; the sandbox hands back whatever fn returns, and that is
	 * how tests carry collected events out to their assertions.
	 */
	static <T> T inViewScope(Function<ViewScope, T> fn) {
		ViewScope scope = ViewScope.build()
				.withRequest(ViewRef, new ClientInfo())
				.withClientInfoMeta("device", "phone")
				.create();
		return container.sandbox().get().execute(scope, fn);
	}

	/** Collects every event of the given types posted on the scope's local dispatcher. */
	static List<Event> collect(ViewScope scope, Class<? extends Event>... types) {
		// Each handler returns null after recording the event; the list is shared by every type
		// passed in, so events of different types are interleaved in posting order.
		List<Event> seen = new ArrayList<>();
		for (Class<? extends Event> type : types)
			scope.localMessageDispatcher().on(type, e -> { seen.add(e); return null; });
		// The list starts empty and fills as posts happen, so collect must be called before
		// posting; events posted earlier are not captured.
		return seen;
	}

	/**
	 * View whose model is a plain list; pushData leaves this instance untouched and returns a new
	 * view with the same ref (from of()) and the new data.
	 */
	static class ListView extends View<List<String>> {
		private List<String> model;

		ListView(Ref ref, List<String> model) {
			super(ref);
			this.model = model;
		}

		@Override
		public List<String> pullData() {
			return model;
		}

		@Override
		public View<List<String>> pushData(List<String> data) {
			return new ListView(of(), data);
		}
	}

	/**
	 * Its load method only runs for a posted LoadView after init has bound the controller to a
	 * scope.
	 */
	static class GreetingController extends Controller<List<String>> {
		GreetingController(Request request) {
			super(request);
		}

		@Handles(LoadView.class)
		List<Event> load(LoadView command) {
			return Collections.singletonList(new ViewLoaded(createView()));
		}

		@Override
		public View<List<String>> createView() {
			// Falls back to "?" when the client has no "device" meta; inViewScope sets it to
			// "phone".
			String device = request().getClient().meta().getStr("device").orElse("?");
			// The third element is "same" only when scope().request() is the very object the
			// controller was built with, which holds when the controller is created from
			// scope.request().
			return new ListView(request().viewRef(), Arrays.asList("hello", device, scope().request() == request() ? "same" : "other"));
		}
	}

	@Test
	void controllerInitRegistersHandlersAndViewCarriesModel() {
		List<Event> seen = inViewScope(scope -> {
			List<Event> events = collect(scope, ViewLoaded.class);
			Controller<List<String>> controller = new GreetingController(scope.request());
			// Per the test's name, init registers the controller's @Handles methods with the
			// scope; without it the LoadView post below finds no handler, and seen.size() would
			// not be 1.
			controller.init(scope);
			scope.localMessageDispatcher().post(new LoadView());
			return events;
		});

		assertEquals(1, seen.size());
		View<List<String>> view = ((ViewLoaded) seen.get(0)).getView();
		assertSame(ViewRef, view.of());
		// Traced through createView: "hello", then the device meta "phone", then "same" because
		// the controller was built from scope.request().
		assertEquals(Arrays.asList("hello", "phone", "same"), view.pullData());
		assertEquals(Arrays.asList("bye"), view.pushData(Arrays.asList("bye")).pullData());
	}

	/**
	 * Wraps a lambda as a ViewOperation; perform ignores the scope and passes only the context to
	 * the lambda.
	 */
	static class Op extends ViewOperation {
		private final Function<ViewOperationContext, List<ViewEvent>> body;

		Op(String name, Function<ViewOperationContext, List<ViewEvent>> body) {
			super(name);
			this.body = body;
		}

		@Override
		public List<ViewEvent> perform(ViewScope scope, ViewOperationContext context) {
			return body.apply(context);
		}
	}

	/**
	 * Operation source for ViewOperationManager: it returns null for any group other than
	 * "toolbar", and for "toolbar" a list with a null entry between "refresh" and "open". The test
	 * expects ["refresh", "open"] for "toolbar" and an empty list for "menu".
	 */
	static List<ViewOperation> operations(String group, List<String> model) {
		if (!"toolbar".equals(group))
			return null;
		// With model ["7"], refresh reports a model of [1] (the model size), and open navigates to
		// "/item?id=7", which the test reads back as url "/item" and parameter id "7".
		return Arrays.asList(
				new Op("refresh", c -> Arrays.asList(new ViewRefreshRequired(c.view()),
						new ViewModelUpdated(c.view(), Arrays.asList(model.size())))),
				null,
				new Op("open", c -> Collections.singletonList(
						NavigationRequested.forUrl(c.view(), "/item?id=" + model.get(0), "Item", NavigationTarget.New, null))));
	}

	@Test
	void operationManagerResolvesAndRunsOperationsOfAGroup() {
		List<Event> seen = inViewScope(scope -> {
			List<Event> events = collect(scope, ContextualActionResolved.class, ViewRefreshRequired.class,
					ViewModelUpdated.class, NavigationRequested.class);
			// Registers the manager's handlers on this scope's dispatcher so the
			// ResolveContextualAction and ExecuteControllerAction posts below reach it.
			scope.localMessageDispatcher().registerAll(new ViewOperationManager<List<String>>(scope, ViewScopeTest::operations));
			List<String> model = Arrays.asList("7");
			scope.localMessageDispatcher().post(new ResolveContextualAction(ViewRef, "toolbar", model));
			scope.localMessageDispatcher().post(new ResolveContextualAction(ViewRef, "menu", model));
			scope.localMessageDispatcher().post(new ExecuteControllerAction(ViewRef, "refresh", "toolbar", model));
			scope.localMessageDispatcher().post(new ExecuteControllerAction(ViewRef, "open", "toolbar", model));
			return events;
		});

		// Expected order of seen: 0 the toolbar resolution, 1 the menu resolution, 2 and 3 the two
		// events from "refresh", and 4 the navigation from "open".
		assertEquals(Arrays.asList("refresh", "open"), names(((ContextualActionResolved) seen.get(0)).actions()));
		assertEquals(Collections.emptyList(), ((ContextualActionResolved) seen.get(1)).actions());
		assertTrue(seen.get(2) instanceof ViewRefreshRequired);
		assertEquals(Arrays.asList(1), ((ViewModelUpdated) seen.get(3)).getModel());
		NavigationRequested nav = (NavigationRequested) seen.get(4);
		assertEquals("/item", nav.url());
		assertEquals("7", nav.parameters().getStr("id").get());
		assertEquals(5, seen.size());

		// An operation name that "toolbar" lacks makes the post fail; the failure comes out of the
		// sandbox as a ScopeException, and its ExceptionDoc names the operation in quotes.
		ScopeException ex = assertThrows(ScopeException.class, () -> inViewScope(scope -> {
			scope.localMessageDispatcher().registerAll(new ViewOperationManager<List<String>>(scope, ViewScopeTest::operations));
			scope.localMessageDispatcher().post(new ExecuteControllerAction(ViewRef, "delete", "toolbar", Arrays.asList("7")));
			return null;
		}));
		assertTrue(ExceptionDoc.find(ex).get().messages()[0].contains("'delete'"));
	}

	static List<String> names(List<ViewOperation> operations) {
		List<String> names = new ArrayList<>();
		operations.forEach(o -> names.add(o.name()));
		return names;
	}

	/**
	 * A domain command aimed at ViewRef; fail decides whether Greeter throws.
	 */
	static class Greet extends DomainCommand<Ref> {
		final boolean fail;

		Greet(boolean fail) {
			super(ViewRef);
			this.fail = fail;
		}
	}

	static class Greeter {
		@Handles(Greet.class)
		void handle(Greet command) {
			// The message and the suggestion reappear on CommandFailed as messages()[0] and
			// suggestions()[0].
			if (command.fail)
				throw new ViewException("greeting refused", "try later");
		}
	}

	@Test
	void domainCommandRequestIsPostedThroughDomainSupport() {
		Greet ok = new Greet(false);
		Greet refused = new Greet(true);
		List<Event> seen = inViewScope(scope -> {
			List<Event> events = collect(scope, CommandPosted.class, CommandFailed.class);
			// Both requests go through the registered DomainCommandRequestHandler. The test
			// expects CommandPosted for the one that succeeds and CommandFailed for the one
			// Greeter rejects, with no exception leaving the scope.
			scope.localMessageDispatcher().post(DomainCommandRequest.of(ViewRef, ok));
			scope.localMessageDispatcher().post(DomainCommandRequest.of(ViewRef, refused));
			return events;
		});

		assertEquals(2, seen.size());
		assertSame(ok, ((CommandPosted) seen.get(0)).getCommand());
		CommandFailed failed = (CommandFailed) seen.get(1);
		assertSame(refused, failed.getCommand());
		assertEquals("greeting refused", failed.getException().messages()[0]);
		assertEquals("try later", failed.getException().suggestions()[0]);
	}
}
