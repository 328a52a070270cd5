/*
 * Tests the endpoint manager and endpoint listeners by recording each callback as a string in a
 * shared events list and comparing the whole sequence at the end. The endpoints are local
 * endpoints whose doClose also records a closed event, so the order of adds, removals and closes
 * becomes visible.
 */
package com.ec.bpm.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.communication.resteasy.ResteasyLocalEndpoint;
import com.ec.bpm.communication.resteasy.ResteasyLocalEndpointTest.Note;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.core.MultivaluedMap;

import org.jboss.resteasy.mock.MockDispatcherFactory;
import org.junit.jupiter.api.Test;

class EndpointManagerTest {

	/**
	 * JUnit Jupiter creates a new test instance per test method by default, so each test starts
	 * with an empty list.
	 */
	private final List<String> events = new ArrayList<>();

	private ResteasyLocalEndpoint endpoint(String id) throws Exception {
		// The root URL is built from the id, so an equal EndpointInfo can be built later from the
		// same string.
		return new ResteasyLocalEndpoint(id, new URL("http://localhost/" + id + "/")) {
			@Override
			protected void doClose() {
				events.add("closed " + getId());
			}
		};
	}

	@Test
	void managerKeepsEndpointsAndTellsListeners() throws Exception {
		EndpointManager manager = new EndpointManager();
		manager.registerListener(new IEndpointManagerListener() {
			@Override
			public void onEndpointAdded(EndpointManager m, Endpoint ep) {
				events.add("added " + ep.getId());
			}

			@Override
			public void onEndpointRemoved(EndpointManager m, Endpoint ep) {
				events.add("removed " + ep.getId());
			}
		});
		ResteasyLocalEndpoint first = endpoint("first");
		manager.add(first);
		manager.add(endpoint("second"));
		// Adding an endpoint to the manager initialises it.
		assertTrue(first.isInitialized());
		assertSame(first, manager.get("first"));
		assertSame(first, manager.require("first"));
		assertSame(first, manager.find(new EndpointInfo("first", new URL("http://localhost/first/"))));

		manager.remove(first);
		assertNull(manager.get("first"));
		assertThrows(MissingEndpointException.class, () -> manager.require("first"));
		manager.close();
		// Removing first fires only removed and no closed event; closing the manager closes the
		// remaining second endpoint but fires no removed event for it.
		assertEquals(Arrays.asList("added first", "added second", "removed first", "closed second"), events);
	}

	@Test
	void endpointListenerSeesInitPublishSendAndHandle() throws Exception {
		ResteasyLocalEndpoint ep = endpoint("ep");
		ep.registerListener(new IEndpointListener() {
			@Override
			public void initialized(Endpoint endpoint) {
				events.add("init");
			}

			@Override
			public void beforeHandling(Endpoint self, Interface api, MultivaluedMap<String, String> attributes, Object data) {
				events.add("before handling");
			}

			@Override
			public void afterHandling(Endpoint self, Interface api, MultivaluedMap<String, String> attributes, Object data, Object value) {
				events.add("after handling " + value);
			}

			@Override
			public void beforeSending(Endpoint self, Interface api, Object data) {
				events.add("before sending");
			}

			@Override
			public void afterSending(Endpoint self, Interface api, Object data, Object returnValue) {
				events.add("after sending " + returnValue);
			}

			@Override
			public void onStartReceiving(Endpoint self, Interface api) {
				events.add("publish " + api.getName());
			}
		});
		ep.init();
		ep.bind(MockDispatcherFactory.createDispatcher());
		ep.send(ep.startReceiving(Note.class, (self, api, attributes, data) -> "done"), new Note());
		// The order shows that send wraps the whole handling: before sending, then the handler's
		// before and after events carrying its result done, then after sending with that same
		// value as return value.
		assertEquals(Arrays.asList("init", "publish note/", "before sending", "before handling", "after handling done", "after sending done"), events);
	}
}
