/*
 * Tests compiling annotated data classes into interfaces: the path, method and URL parameters read
 * from the annotations, reading a property by parameter name, and how a result is written into a
 * response. A set of small classes each breaks one rule and must be refused with
 * InvalidDataConfigException.
 */
package com.ec.bpm.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.bpm.communication.annotations.ParameterSetter;
import com.ec.bpm.communication.annotations.PublishAsRest;
import com.ec.bpm.communication.annotations.SendAsFormParameter;
import com.ec.bpm.communication.annotations.SendAsMultipartFormData;
import com.ec.bpm.communication.annotations.SendAsPathParameter;
import com.ec.bpm.communication.annotations.SendAsQueryParameter;
import com.ec.bpm.util.serialization.JsonUtility;

import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

class InterfaceTest {

	@Test
	void compileDescribesTheDataClass() {
		Interface api = Interface.compile(Order.class);
		// The leading slash of /orders/{id} is dropped and a trailing slash is added.
		assertEquals("orders/{id}/", api.getName());
		assertEquals(HttpMethod.GET, api.getMethod());
		assertEquals("id", api.getUrlParameters()[0].getParameterName());
		assertEquals("late", api.readParameter("note", new Order(5, "late")));

		// With the default compile the entity is a JSON string that parses back to 42; compiled
		// with true, the entity equals the plain string 42.
		assertEquals(42, JsonUtility.fromJson((String) reply(api, 42)));
		assertEquals("42", reply(Interface.compile(Order.class, true), 42));
	}

	private static Object reply(Interface api, Object result) {
		Response.ResponseBuilder builder = Response.ok();
		api.fillResponse(builder, result);
		return builder.build().getEntity();
	}

	@Test
	void classBreakingTheRulesIsRefused() {
		for (Class<?> cls : new Class<?>[] { Unannotated.class, NoPathParameter.class, FormOnGet.class, MultipartOnPut.class, NoSetter.class }) {
			// The class's simple name is the failure message, showing which class was wrongly
			// accepted.
			assertThrows(InvalidDataConfigException.class, () -> Interface.compile(cls), cls.getSimpleName());
		}
	}

	@PublishAsRest(path = "/orders/{id}", method = HttpMethod.GET)
	public static class Order {
		int id;
		String note;

		public Order() {
		}

		Order(int id, String note) {
			this.id = id;
			this.note = note;
		}

		@SendAsPathParameter("id")
		public int getId() {
			return id;
		}

		@ParameterSetter("id")
		public void setId(int id) {
			this.id = id;
		}

		@SendAsQueryParameter("note")
		public String getNote() {
			return note;
		}

		@ParameterSetter("note")
		public void setNote(String note) {
			this.note = note;
		}
	}

	public static class Unannotated {
	}

	/**
	 * Declares {id} in its path but has no getter marked as path parameter.
	 */
	@PublishAsRest(path = "orders/{id}", method = HttpMethod.GET)
	public static class NoPathParameter {
	}

	/**
	 * A form parameter is refused on a GET.
	 */
	@PublishAsRest(path = "orders", method = HttpMethod.GET)
	public static class FormOnGet {
		@SendAsFormParameter("note")
		public String getNote() {
			return null;
		}

		@ParameterSetter("note")
		public void setNote(String note) {
		}
	}

	/**
	 * Multipart data is refused on a PUT.
	 */
	@PublishAsRest(path = "orders", method = HttpMethod.PUT)
	public static class MultipartOnPut {
		@SendAsMultipartFormData("note")
		public String getNote() {
			return null;
		}

		@ParameterSetter("note")
		public void setNote(String note) {
		}
	}

	/**
	 * Its query parameter getter has no matching ParameterSetter.
	 */
	@PublishAsRest(path = "orders", method = HttpMethod.POST)
	public static class NoSetter {
		@SendAsQueryParameter("note")
		public String getNote() {
			return null;
		}
	}
}
