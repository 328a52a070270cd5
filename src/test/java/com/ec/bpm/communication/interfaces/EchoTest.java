/*
 * Checks that the echo interface, once published on a locally bound endpoint, returns the message
 * both when invoked through that endpoint and when invoked locally.
 */
package com.ec.bpm.communication.interfaces;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.communication.resteasy.ResteasyLocalEndpointTest;

import org.jboss.resteasy.mock.MockDispatcherFactory;
import org.junit.jupiter.api.Test;

class EchoTest {

	@Test
	void echoReturnsTheMessage() throws Exception {
		Endpoint ep = ResteasyLocalEndpointTest.bound("local", MockDispatcherFactory.createDispatcher());
		Echo.publish(ep);
		assertEquals("hello there", Echo.invoke(ep, "hello there"));
		assertEquals("hello there", Echo.invokeLocal("hello there"));
	}
}
