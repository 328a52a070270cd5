/*
 * Sends data classes that use each kind of parameter (path, query, form, map and multipart) from a
 * caller to a receiving endpoint, and checks that the handler receives equal values. The same
 * check runs in memory, where one bound endpoint is both caller and receiver, and over HTTP, where
 * a remote endpoint with basic credentials calls a servlet endpoint inside a running web app
 * server.
 */
package com.ec.bpm.communication.parameters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.communication.HttpMethod;
import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.annotations.ParameterSetter;
import com.ec.bpm.communication.annotations.PublishAsRest;
import com.ec.bpm.communication.annotations.SendAsFormParameter;
import com.ec.bpm.communication.annotations.SendAsMap;
import com.ec.bpm.communication.annotations.SendAsMultipartFormData;
import com.ec.bpm.communication.annotations.SendAsPathParameter;
import com.ec.bpm.communication.annotations.SendAsQueryParameter;
import com.ec.bpm.communication.resteasy.ResteasyLocalEndpointTest;
import com.ec.bpm.communication.resteasy.ResteasyRemoteEndpoint;
import com.ec.bpm.communication.resteasy.ResteasyRemoteEndpointTest;
import com.ec.bpm.infrastructure.inbound.interop.WebAppServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.resteasy.mock.MockDispatcherFactory;
import org.junit.jupiter.api.Test;

class ParametersTest {

	/**
	 * Set by the handler and read right after send returns, so the check relies on send having
	 * finished the handling before returning.
	 */
	private Object received;

	@Test
	void everyKindReachesTheHandlerInMemory() throws Exception {
		Endpoint ep = ResteasyLocalEndpointTest.bound("local", MockDispatcherFactory.createDispatcher());
		assertEveryKindArrives(ep, ep);
	}

	@Test
	void everyKindReachesTheHandlerOverHttp() throws Exception {
		// try-with-resources shuts the web app server down even when an assertion fails.
		try (WebAppServer web = new WebAppServer()) {
			assertEveryKindArrives(ResteasyRemoteEndpointTest.servletEndpoint(web), new ResteasyRemoteEndpoint("remote", web.endpointUrl, "admin", "admin"));
		}
	}

	private void assertEveryKindArrives(Endpoint receiver, Endpoint caller) {
		Map<String, Object> map = new HashMap<>();
		map.put("n", 3);
		map.put("s", "t u");
		// The values hold spaces, ampersands, equals signs and non-ASCII letters, so any encoding
		// step that drops or misreads them makes the comparison fail.
		for (Data sent : new Data[] { new Form(7, "a b&c=d", "x=y&z", map), new Multipart(8, "ä part", "ü part") }) {
			// Each data class is published from its own class, and the returned interface is what
			// the caller sends through.
			Interface api = receiver.startReceiving(sent.getClass(), (self, itf, attributes, data) -> received = data);
			caller.send(api, sent);
			assertEquals(sent.values(), ((Data) received).values());
		}
	}

	/**
	 * Both data classes inherit the path parameter id from here, matching {id} in their paths.
	 */
	public abstract static class Data {
		Integer id;

		/**
		 * Each subclass lists its fields in a fixed order, so the sent and received objects
		 * compare as lists.
		 */
		abstract List<Object> values();

		@SendAsPathParameter("id")
		public Integer getId() {
			return id;
		}

		@ParameterSetter("id")
		public void setId(Integer id) {
			this.id = id;
		}
	}

	@PublishAsRest(path = "form/{id}", method = HttpMethod.POST)
	public static class Form extends Data {
		String query;
		String form;
		Map<String, Object> map;

		public Form() {
		}

		Form(Integer id, String query, String form, Map<String, Object> map) {
			this.id = id;
			this.query = query;
			this.form = form;
			this.map = map;
		}

		@Override
		List<Object> values() {
			return Arrays.asList(id, query, form, map);
		}

		@SendAsQueryParameter("query")
		public String getQuery() {
			return query;
		}

		@ParameterSetter("query")
		public void setQuery(String query) {
			this.query = query;
		}

		@SendAsFormParameter("form")
		public String getForm() {
			return form;
		}

		@ParameterSetter("form")
		public void setForm(String form) {
			this.form = form;
		}

		/**
		 * The map goes out under the name map with secondary prefix m_, and it must come back
		 * equal, including its Integer value 3.
		 */
		@SendAsMap(value = "map", secondaryPrefix = "m_")
		public Map<String, Object> getMap() {
			return map;
		}

		@ParameterSetter("map")
		public void setMap(Map<String, Object> map) {
			this.map = map;
		}
	}

	@PublishAsRest(path = "multipart/{id}", method = HttpMethod.POST)
	public static class Multipart extends Data {
		String first;
		String second;

		public Multipart() {
		}

		Multipart(Integer id, String first, String second) {
			this.id = id;
			this.first = first;
			this.second = second;
		}

		@Override
		List<Object> values() {
			return Arrays.asList(id, first, second);
		}

		@SendAsMultipartFormData("first")
		public String getFirst() {
			return first;
		}

		@ParameterSetter("first")
		public void setFirst(String first) {
			this.first = first;
		}

		/**
		 * This part declares application/json as its media type, while the first part uses the
		 * default.
		 */
		@SendAsMultipartFormData(value = "second", mediaType = "application/json")
		public String getSecond() {
			return second;
		}

		@ParameterSetter("second")
		public void setSecond(String second) {
			this.second = second;
		}
	}
}
