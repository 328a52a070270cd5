package com.ec.bpm.communication.resteasy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.communication.EndpointException;
import com.ec.bpm.communication.HttpMethod;
import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.RemoteInterfaceInvocationException;
import com.ec.bpm.communication.annotations.ParameterSetter;
import com.ec.bpm.communication.annotations.PublishAsRest;
import com.ec.bpm.communication.annotations.SendAsQueryParameter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.jboss.resteasy.core.Dispatcher;
import org.jboss.resteasy.core.SynchronousDispatcher;
import org.jboss.resteasy.mock.MockDispatcherFactory;
import org.jboss.resteasy.spi.HttpRequest;
import org.jboss.resteasy.spi.HttpResponse;
import org.jboss.resteasy.spi.ResteasyProviderFactory;
import org.junit.jupiter.api.Test;

public class ResteasyLocalEndpointTest {

	/**
	 * A local endpoint, initialized and bound to the dispatcher.
	 */
	public static ResteasyLocalEndpoint bound(String id, Dispatcher dispatcher) throws MalformedURLException {
		ResteasyLocalEndpoint ep = new ResteasyLocalEndpoint(id, new URL("http://localhost/" + id + "/"));
		ep.init();
		ep.bind(dispatcher);
		return ep;
	}

	@Test
	void publishedInterfaceAnswersThroughItselfTheDispatcherAndTheProxy() throws Exception {
		Dispatcher dispatcher = MockDispatcherFactory.createDispatcher();
		ResteasyLocalEndpoint ep = bound("local", dispatcher);
		// The handler appends "!" and returns a new Note, so each caller must turn the reply back
		// into a Note, not a string or map.
		Interface api = ep.startReceiving(Note.class, (self, itf, attributes, data) -> new Note(((Note) data).text + "!"));
		Endpoint proxy = ep.createProxy();
		// The proxy is initialized before it is used and closed at the end of the test.
		proxy.init();

		// The endpoint itself, an in-memory remote over the same dispatcher and root URL, and the
		// proxy must all reach the one published handler.
		for (Endpoint caller : new Endpoint[] { ep, new InMemoryRemoteEndpoint("mem", ep.getRootUrl(), dispatcher), proxy }) {
			Object reply = caller.send(api, new Note("hi"));
			assertEquals(Note.class, reply.getClass());
			assertEquals("hi!", ((Note) reply).text);
		}
		proxy.close();
	}

	@Test
	void handlerExceptionComesBackWithTheServerDocument() throws Exception {
		ResteasyLocalEndpoint ep = bound("local", MockDispatcherFactory.createDispatcher());
		Interface api = ep.startReceiving(Note.class, (self, itf, attributes, data) -> {
			throw new IllegalStateException("no notes today");
		});
		RemoteInterfaceInvocationException ex = assertThrows(RemoteInterfaceInvocationException.class, () -> ep.send(api, new Note("hi")));
		// The server-side exception message has to appear among the messages carried by the
		// returned error info.
		assertTrue(Arrays.asList(ex.getInfo().messages()).contains("no notes today"));
	}

	@Test
	void failedCallKeepsItsCause() throws Exception {
		IllegalStateException down = new IllegalStateException("dispatcher down");
		// This endpoint is bound but not initialized, and the interface is compiled directly
		// instead of published, because the overriding dispatcher throws on every invoke before
		// any handler could run.
		ResteasyLocalEndpoint ep = new ResteasyLocalEndpoint("local", new URL("http://localhost/local/"));
		ep.bind(new SynchronousDispatcher(ResteasyProviderFactory.getInstance()) {
			@Override
			public void invoke(HttpRequest request, HttpResponse response) {
				throw down;
			}
		});
		EndpointException ex = assertThrows(EndpointException.class, () -> ep.send(Interface.compile(Note.class), new Note("hi")));
		// assertSame requires the exact thrown instance as the cause, not a copy or a rewrapped
		// exception.
		assertSame(down, ex.getCause());
	}

	/**
	 * Published as a GET at path "note"; the text goes out through the getter marked as query
	 * parameter "text" and comes back in through the setter marked with the same name.
	 */
	@PublishAsRest(path = "note", method = HttpMethod.GET)
	public static class Note {
		String text;

		public Note() {
		}

		Note(String text) {
			this.text = text;
		}

		@SendAsQueryParameter("text")
		public String getText() {
			return text;
		}

		@ParameterSetter("text")
		public void setText(String text) {
			this.text = text;
		}
	}
}
