/*
 * Tests ResteasyRemoteEndpoint over real HTTP against a WebAppServer that is created once for the
 * class and closed after all tests. servletEndpoint runs a function inside the server's container
 * to fetch the endpoint registered as "server_ep" from the inbound service's endpoint manager.
 * Interfaces are published on that endpoint with startReceiving and then called remotely with the
 * credentials "admin"/"admin". The tests cover a successful round trip, the mapping of error
 * responses to EndpointException causes, and a request that cannot be built at all.
 */
package com.ec.bpm.communication.resteasy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.communication.EndpointException;
import com.ec.bpm.communication.HttpMethod;
import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.RemoteEndpointNotFound;
import com.ec.bpm.communication.RemoteInterfaceInvocationException;
import com.ec.bpm.communication.annotations.PublishAsRest;
import com.ec.bpm.communication.resteasy.ResteasyLocalEndpointTest.Note;
import com.ec.bpm.infrastructure.inbound.IInboundService;
import com.ec.bpm.infrastructure.inbound.interop.WebAppServer;
import com.ec.bpm.util.PropertyAccessor;

import java.net.URL;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ResteasyRemoteEndpointTest {

	/**
	 * Shared by every test in the class; it is set in start and closed in stop.
	 */
	static WebAppServer web;

	@BeforeAll
	static void start() throws Exception {
		web = new WebAppServer();
	}

	@AfterAll
	static void stop() throws Exception {
		web.close();
	}

	/**
	 * The endpoint the web app's servlet serves.
	 */
	public static Endpoint servletEndpoint(WebAppServer web) {
		// run returns Object, so the looked-up endpoint is cast; the empty accessor means the
		// lookup takes no arguments.
		return (Endpoint) web.server().run((scope, a) -> scope.services().require(IInboundService.class).endpointManager().require("server_ep"),
				PropertyAccessor.empty());
	}

	@Test
	void callsAnInterfacePublishedOnTheServletEndpoint() {
		// This handler returns a String rather than a Note, so the remote reply is the plain
		// string "hi!".
		Interface api = servletEndpoint(web).startReceiving(Note.class, (self, itf, attributes, data) -> ((Note) data).text + "!");
		Object reply = new ResteasyRemoteEndpoint("remote", web.endpointUrl, "admin", "admin").send(api, new Note("hi"));
		assertEquals("hi!", reply);
	}

	@Test
	void errorStatusesBecomeEndpointExceptions() {
		Endpoint remote = new ResteasyRemoteEndpoint("remote", web.endpointUrl, "admin", "admin");
		// Nowhere is compiled but never published on the server, so the call to path "nowhere"
		// must fail with RemoteEndpointNotFound as the cause.
		EndpointException missing = assertThrows(EndpointException.class, () -> remote.send(Interface.compile(Nowhere.class), new Nowhere()));
		assertInstanceOf(RemoteEndpointNotFound.class, missing.getCause());

		Interface failing = servletEndpoint(web).startReceiving(Failing.class, (self, itf, attributes, data) -> {
			throw new IllegalStateException("server says no");
		});
		// Failing is published as a DELETE whose handler throws, so the cause is an invocation
		// exception carrying the server's message.
		EndpointException failed = assertThrows(EndpointException.class, () -> remote.send(failing, new Failing()));
		RemoteInterfaceInvocationException invocation = assertInstanceOf(RemoteInterfaceInvocationException.class, failed.getCause());
		assertTrue(Arrays.asList(invocation.getInfo().messages()).contains("server says no"));
	}

	@Test
	void requestThatCannotBeCreatedKeepsItsCause() throws Exception {
		// The credentials are null, and a String is passed where the interface is compiled from
		// Note, so the request cannot be built; the IllegalArgumentException sits two causes down.
		Endpoint remote = new ResteasyRemoteEndpoint("remote", new URL("http://127.0.0.1:9/"), null, null);
		EndpointException ex = assertThrows(EndpointException.class, () -> remote.send(Interface.compile(Note.class), "not a note"));
		assertInstanceOf(IllegalArgumentException.class, ex.getCause().getCause());
	}

	/**
	 * The body is empty because only the path and method matter here.
	 */
	@PublishAsRest(path = "nowhere", method = HttpMethod.GET)
	public static class Nowhere {
	}

	@PublishAsRest(path = "failing", method = HttpMethod.DELETE)
	public static class Failing {
	}
}
