/*
 * Exercises IDomainSupport and QueryService in a container started fresh for each test. Commands
 * go to @Handles methods, and the events these return go to @Accepts methods of process managers
 * and domain services. Repositories are looked up by entity class, and queries go to @Answers
 * methods. The inner handler classes write into the shared seen list, and each test asserts the
 * order and content of that list.
 */
package com.ec.bpm.infrastructure.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.bpm.IIdentifiable;
import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.TestContainers;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Answers;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.event.MessageScope;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.util.UuidRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DomainSupportTest {

	/**
	 * One owner ref for all messages, new for each test instance.
	 */
	private final Ref fooRef = UuidRef.create("foo");
	/**
	 * Records calls in the order they happen.
	 */
	private final List<String> seen = new ArrayList<>();
	private Container container;
	private IServiceManager root;
	private IDomainSupport domain;

	@BeforeEach
	void start() {
		container = TestContainers.start();
		// IDomainSupport is required from the container's own root service manager, so the tests
		// use the instance the container provides.
		root = TestContainers.config(container).rootServiceManager();
		domain = root.require(IDomainSupport.class);
	}

	@AfterEach
	void stop() {
		TestContainers.stop(container);
	}

	@Test
	void commandsReachHandlersWhoseEventsReachProcessManagersThroughRepositories() {
		FooRepository repository = new FooRepository();
		domain.register(repository);
		domain.register(new FooHandler());
		domain.register(new FooProcess());

		// FooHandler.create runs, stores a Foo in the repository and returns FooCreated, which
		// FooProcess then receives.
		domain.post(new CreateFoo(fooRef));

		assertSame(repository, domain.repositoryOf(Foo.class));
		// The first entry shows the handler ran inside a MessageScope; the second shows the
		// process manager found the Foo the handler had stored.
		assertEquals(List.of("create in message scope", "created and stored"), seen);
	}

	@Test
	void domainServicesGetEachMessageOnceAndAreOfferedAsServices() {
		Auditor registered = new Auditor();
		Auditor byType = new Auditor();
		// register offers the service under its own class, and registerService offers it under
		// IAuditor.
		domain.register(registered);
		domain.registerService(byType, IAuditor.class);

		// Both auditors receive the one FooCreated, giving two "audit" entries.
		domain.post(new FooCreated(fooRef));

		assertEquals(List.of("audit", "audit"), seen);
		assertSame(registered, domain.services().require(Auditor.class));
		assertSame(byType, domain.services().require(IAuditor.class));
		// No repository is registered in this test, so the lookup of Foo throws
		// RepositoryNotFound.
		assertThrows(RepositoryNotFound.class, () -> domain.repositoryOf(Foo.class));
	}

	@Test
	void queryServiceAnswersRegisteredQueries() {
		// QueryService is added to the root services; handlers then register with the instance
		// required back.
		root.register(new QueryService(), IQueryService.class);
		IQueryService queries = root.require(IQueryService.class);

		queries.register(new FooNames());

		// The answer joins the ref's idStr with the sandbox name, expected here to be "test".
		assertEquals("foo " + fooRef.idStr() + " in test", queries.query(new FooName(fooRef)));
	}

	@Test
	void eventSourcedEntitiesApplyAcceptedEventsToThemselves() {
		FooAggregate aggregate = new FooAggregate(fooRef);

		// accept calls the entity's own @Accepts method directly.
		aggregate.accept(new FooCreated(fooRef));

		assertEquals(List.of("applied"), seen);
		// Applying an accepted event leaves no pending events behind.
		assertFalse(aggregate.pendingEvents().iterator().hasNext());
	}

	static class Foo implements IIdentifiable {
		private final Ref ref;

		Foo(Ref ref) {
			this.ref = ref;
		}

		@Override
		public Ref ref() {
			return ref;
		}
	}

	static class CreateFoo extends DomainCommand<Ref> {
		CreateFoo(Ref ref) {
			super(ref);
		}
	}

	static class FooCreated extends DomainEvent<Ref> {
		FooCreated(Ref ref) {
			super(ref);
		}
	}

	static class FooName extends DomainQuery<String> {
		final Ref ref;

		FooName(Ref ref) {
			this.ref = ref;
		}
	}

	/**
	 * Map-backed repository; iteration runs over the stored values in HashMap order.
	 */
	static class FooRepository extends EntityRepositoryBase<Foo> implements Iterable<Foo> {
		private final Map<Ref, Foo> entities = new HashMap<>();

		@Override
		public Optional<Foo> get(Ref ref) {
			return Optional.ofNullable(entities.get(ref));
		}

		@Override
		public boolean contains(Ref ref) {
			return entities.containsKey(ref);
		}

		@Override
		public Foo remove(Ref ref) {
			return entities.remove(ref);
		}

		@Override
		public void persist(Foo entity) {
			entities.put(entity.ref(), entity);
		}

		@Override
		public Iterator<Foo> iterator() {
			return entities.values().iterator();
		}
	}

	/**
	 * Inner class, so it can write into seen.
	 */
	class FooHandler extends DomainMessageHandlerBase {
		@Handles(CreateFoo.class)
		Event create(CreateFoo command) {
			// Records whether dispatch placed the handler in a MessageScope.
			seen.add("create in " + (currentScope() instanceof MessageScope ? "message scope" : "other scope"));
			domainSupport().repositoryOf(Foo.class).persist(new Foo(command.ref()));
			// The returned event is dispatched after the handler finishes, and FooProcess receives
			// it.
			return new FooCreated(command.ref());
		}
	}

	class FooProcess extends ProcessManagerBase {
		@Accepts(FooCreated.class)
		void created(FooCreated event) {
			// Looks up the ref that FooCreated was built with, which the handler stored just
			// before.
			seen.add("created and " + (domainSupport().repositoryOf(Foo.class).contains(event.source()) ? "stored" : "lost"));
		}
	}

	/**
	 * Lets Auditor be offered under a type other than its own class.
	 */
	interface IAuditor extends IDomainService {
	}

	class Auditor extends DomainServiceBase implements IAuditor {
		@Accepts(FooCreated.class)
		void audit(FooCreated event) {
			seen.add("audit");
		}

		@Override
		public void close() {
		}
	}

	class FooNames extends ProcessManagerBase {
		@Answers(FooName.class)
		String name(FooName query) {
			// sandbox().getName() supplies the "test" part of the answer.
			return "foo " + query.ref.idStr() + " in " + sandbox().getName();
		}
	}

	class FooAggregate extends EventSourced {
		FooAggregate(Ref ref) {
			super(ref);
		}

		@Accepts(FooCreated.class)
		public void apply(FooCreated event) {
			seen.add("applied");
		}
	}
}
