/*
 * Runs a client container against a server container hosted by WebAppServer. It checks that
 * messages, and store, user and domain calls made on the client, reach the server over the servlet
 * endpoint. One WebAppServer is shared by all tests: start creates it, stop closes it, and the
 * last test replaces it. inbound gives a container's IInboundService, and serverBinding takes the
 * first binding the client knows as the server's endpoint.
 */
package com.ec.bpm.infrastructure.inbound.interop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.api.queries.data.GetStoredMeta;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Answers;
import com.ec.bpm.infrastructure.event.Command;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.identity.GroupPrincipal;
import com.ec.bpm.infrastructure.identity.IUserManager;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.infrastructure.inbound.EpBinding;
import com.ec.bpm.infrastructure.inbound.IInboundService;
import com.ec.bpm.infrastructure.inbound.InboundService;
import com.ec.bpm.infrastructure.inbound.ex.SendMessageFailed;
import com.ec.bpm.infrastructure.sandbox.DocumentedScopeException;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.exceptions.Throwables;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RemoteContainersTest {

	static WebAppServer web;

	@BeforeAll
	static void start() throws Exception {
		web = new WebAppServer();
	}

	@AfterAll
	static void stop() throws Exception {
		web.close();
	}

	private static IInboundService inbound(Container container) {
		// The service is required inside a scope of the container; run's result is cast back to
		// IInboundService.
		return (IInboundService) container.run((scope, a) -> scope.services().require(IInboundService.class), PropertyAccessor.empty());
	}

	private static EpBinding serverBinding() {
		// iterator().next() throws NoSuchElementException if the client knows no binding.
		return inbound(web.client).known().iterator().next();
	}

	@Test
	void servletBindsItsEndpointAndPublishesTheMessageInterface() {
		// The server_ep binding belongs to the server container, and its endpoint is initialized.
		EpBinding binding = inbound(web.server()).getBound("server_ep").get();
		assertEquals(web.server().ref(), binding.container());
		assertTrue(inbound(web.server()).endpointManager().require("server_ep").isInitialized());
	}

	@Test
	void sendReachesServerAndUnroutedMessageFailsWithServerDocument() {
		Ref owner = Ref.ofFullId("test", "send");
		// The value is stored directly on the server, so the client can only see it through the
		// send below.
		web.server().run((scope, a) -> scope.services().require(IMetaStore.class).persist(owner, null, "k", "v"), PropertyAccessor.empty());
		Object reply = web.onClient((scope, a) -> inbound(web.client).send(serverBinding(), GetStoredMeta.byOwner(owner)));
		// The reply maps each owner to its stored properties.
		assertEquals("v", ((Map<Ref, PropertyAccessor>) reply).get(owner).requireStr("k"));

		// Unrouted has no handler on the server. The failure wraps SendMessageFailed and a
		// DocumentedScopeException whose doc names the Unrouted class.
		Throwable failure = assertThrows(Throwable.class,
				() -> web.onClient((scope, a) -> inbound(web.client).send(serverBinding(), new Unrouted())));
		assertNotNull(Throwables.findInStack(failure, SendMessageFailed.class));
		DocumentedScopeException documented = Throwables.findInStack(failure, DocumentedScopeException.class);
		assertTrue(String.join(" ", documented.getDoc().messages()).contains(Unrouted.class.getName()));
	}

	@Test
	void remoteMetaStore() {
		Ref owner = Ref.ofFullId("test", "meta");
		Ref correlation = Ref.ofFullId("test", "corr");
		Map<Ref, PropertyAccessor> byCorrelation = web.onClient((scope, a) -> {
			IMetaStore meta = scope.services().require(IMetaStore.class);
			// The bulk persist returns the count of properties stored (2), and the single-key form
			// returns true, so the owner ends with three properties.
			assertEquals(2, meta.persist(owner, correlation, PropertyAccessor.build("a", "1", "b", "2")));
			assertTrue(meta.persist(owner, correlation, "c", "3"));
			assertEquals(Optional.of("1"), meta.get(owner, "a"));
			assertEquals(3, meta.get(new RefCollection<>(owner)).get(owner).size());
			// Filtering by key returns only "b".
			assertEquals(PropertyAccessor.build("b", "2"), meta.get(new RefCollection<>(owner), "b").get(owner));
			return meta.getByCorrelation(correlation);
		});
		assertEquals(3, byCorrelation.get(owner).size());
	}

	@Test
	void remoteRelationStore() {
		Ref owner = Ref.ofFullId("test", "rel");
		Ref other = Ref.ofFullId("test", "other");
		// The relations are written on the server and then read back through the client's store.
		web.server().run((scope, a) -> {
			IRelationStore store = scope.services().require(IRelationStore.class);
			store.persist(new Relation(owner, "parent", other), null);
			return store.persist(new Relation(owner, "child", other), null);
		}, PropertyAccessor.empty());
		web.onClient((scope, a) -> {
			IRelationStore store = scope.services().require(IRelationStore.class);
			ObjCollection<Relation> parents = store.get(owner, "parent");
			assertEquals(1, parents.size());
			// The single parent relation's related refs are just other.
			assertEquals(new RefCollection<>(other), parents.get(0).related());
			assertEquals(1, store.get(new RefCollection<>(owner), "child").size());
			assertEquals(2, store.getAll(owner).size());
			assertEquals(2, store.getAll(new RefCollection<>(owner)).size());
			return null;
		});
	}

	@Test
	void remoteUserManager() {
		web.onClient((scope, a) -> {
			IUserManager users = scope.services().require(IUserManager.class);
			UserPrincipal admin = new UserPrincipal("admin");
			// The expected users, passwords and groups are served by the server's IUserManager;
			// admin validates only with password "admin".
			assertTrue(users.validate(admin, "admin"));
			assertFalse(users.validate(admin, "wrong"));
			assertEquals(new HashSet<>(Arrays.asList(new GroupPrincipal("JBPM.ADMIN"), new GroupPrincipal("JBPM.DEVELOPER"))),
					new HashSet<>(users.getGroups(admin)));
			assertEquals(new RefCollection<>(new UserPrincipal("alice")), users.getUsers(new GroupPrincipal("staff")));
			assertTrue(users.exists(admin));
			assertFalse(users.exists(new UserPrincipal("nobody")));
			// describe is given admin and an unknown user, and its first entry is admin's.
			assertEquals(admin, users.describe(new RefCollection<>(admin, new UserPrincipal("nobody"))).get(0).user());
			return null;
		});
	}

	@Test
	void remoteDomainCommandAndQuery() {
		// The handler object registered on the server is the same one this test reads afterwards.
		DomainHandler handler = new DomainHandler();
		web.server().run((scope, a) -> {
			scope.services().require(IDomainSupport.class).register(handler);
			scope.services().require(IQueryService.class).register(handler);
			return null;
		}, PropertyAccessor.empty());
		Object answer = web.onClient((scope, a) -> {
			inbound(web.client).send(serverBinding(), new Approve(Ref.ofFullId("order", "7")));
			// The query is sent after the command, so the count includes the approval.
			return inbound(web.client).send(serverBinding(), new CountApproved());
		});
		assertEquals(Arrays.asList(Ref.ofFullId("order", "7")), handler.approved);
		assertEquals(1, answer);
	}

	@Test
	void severalContainersWithOneMainIdShareTheServletEndpoint() throws Exception {
		// The shared server is closed first so that a second WebAppServer can start.
		web.close();
		// The replica shares MainId and gets its own InboundService.
		Container replica = ContainerManager.instance().getOrCreate(ContainerRef.ofReplica(WebAppServer.MainId, "replica"));
		replica.init(GeneralConfiguration.fromSystem());
		replica.config(scope -> scope.configService().rootServiceManager()
				.register(new InboundService(replica.ref()), IInboundService.class));
		try (WebAppServer second = new WebAppServer()) {
			// Two containers now share MainId: the new server's and the replica.
			assertEquals(2, ContainerManager.instance().find(WebAppServer.MainId).size());
			// While the second server runs, the replica is bound to server_ep as well.
			assertTrue(inbound(replica).getBound("server_ep").isPresent());
			web = second;
		}
		// Closing the second server unbinds server_ep from the replica too.
		assertFalse(inbound(replica).getBound("server_ep").isPresent());
		ContainerManager.instance().closeAndRemove(replica.ref());
		// Restores the shared server for the other tests and for stop.
		web = new WebAppServer();
	}

	public static class Unrouted extends Command {
	}

	public static class Approve extends DomainCommand<Ref> {
		@Deprecated
		public Approve() {
		}

		public Approve(Ref ref) {
			super(ref);
		}
	}

	public static class CountApproved extends DomainQuery<Integer> {
	}

	public static class DomainHandler {
		final List<Ref> approved = new ArrayList<>();

		/**
		 * Though protected, the method is expected to be dispatched, since the test checks
		 * approved afterwards.
		 */
		@Handles(Approve.class)
		protected void approve(Approve command) {
			approved.add(command.ref());
		}

		@Answers(CountApproved.class)
		protected Integer count(CountApproved query) {
			// Counts the Approve commands handled so far.
			return approved.size();
		}
	}
}
