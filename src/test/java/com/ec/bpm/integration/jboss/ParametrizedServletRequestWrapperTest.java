/*
 * Checks that ParametrizedServletRequestWrapper puts parameters set on it over those of the
 * wrapped request. Names that were set win, other names are read from the request, and the map and
 * name views merge both sources. The wrapped request is a dynamic proxy backed by an unmodifiable
 * Map.of, so any write into the request's own map would throw.
 */
package com.ec.bpm.integration.jboss;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

public class ParametrizedServletRequestWrapperTest {

	/** A request whose parameters are the given (unmodifiable) map, as a container's are. */
	private static HttpServletRequest request(Map<String, String[]> params) {
		// The proxy answers only the four parameter methods; any other call throws
		// UnsupportedOperationException, so the test fails if the wrapper calls any other request
		// method here.
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getParameterMap": return params;
					case "getParameterNames": return Collections.enumeration(params.keySet());
					case "getParameterValues": return params.get(args[0]);
					// Returns the first value of a name, or null when the name is absent.
					case "getParameter": return params.containsKey(args[0]) ? params.get(args[0])[0] : null;
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	@Test
	void setParametersOverrideAndOthersFallBackToTheRequest() {
		ParametrizedServletRequestWrapper wrapper = new ParametrizedServletRequestWrapper(
				request(Map.of("a", new String[] { "1" }, "b", new String[] { "2", "3" })));
		// "b" had ["2", "3"] on the request and is replaced by ["x"]; "c" exists only on the
		// wrapper.
		wrapper.setParameter("b", new String[] { "x" });
		wrapper.setParameter("c", new String[] { "y", "z" });

		assertEquals("1", wrapper.getParameter("a"));
		assertEquals("x", wrapper.getParameter("b"));
		assertEquals("y", wrapper.getParameter("c"));
		assertNull(wrapper.getParameter("d"));
		assertArrayEquals(new String[] { "1" }, wrapper.getParameterValues("a"));
		assertArrayEquals(new String[] { "x" }, wrapper.getParameterValues("b"));
		assertArrayEquals(new String[] { "y", "z" }, wrapper.getParameterValues("c"));

		// The copy into a TreeMap sorts the keys for comparison: "a" comes from the request, "b"
		// is overridden and "c" is added.
		Map<String, String[]> map = new TreeMap<>(wrapper.getParameterMap());
		assertEquals(List.of("a", "b", "c"), List.copyOf(map.keySet()));
		assertArrayEquals(new String[] { "1" }, map.get("a"));
		assertArrayEquals(new String[] { "x" }, map.get("b"));
		List<String> names = Collections.list(wrapper.getParameterNames());
		Collections.sort(names);
		assertEquals(List.of("a", "b", "c"), names);
	}
}
