/*
 * Checks by example how URL parameters are parsed and how slashes are normalised.
 */
package com.ec.bpm.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class UrlHelperTest {

	@Test
	void parametersSlashesAndRebasing() {
		// The repeated id is listed once, and {line:lineNo} is named by the part before the colon
		// but keeps its full original text.
		UrlParameter[] params = UrlHelper.getUrlParameters("orders/{id}/{line:lineNo}/{id:x}");
		assertEquals(Arrays.asList("id", "line"), Arrays.stream(params).map(UrlParameter::getParameterName).collect(Collectors.toList()));
		assertEquals("{line:lineNo}", params[1].getOriParameterExpression());

		assertEquals("a/b/", UrlHelper.fixUrlSlashes("//a/b"));
		assertEquals("/", UrlHelper.fixUrlSlashes(""));
		assertEquals("api/orders/", UrlHelper.rebasePath("/api", "/orders"));
		assertEquals("orders/", UrlHelper.rebasePath(null, "orders"));
	}
}
