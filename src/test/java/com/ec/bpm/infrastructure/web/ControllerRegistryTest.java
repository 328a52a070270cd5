/*
 * Tests ControllerRegistry: the default registry is cleared, then two controller providers are
 * registered by id, one building an EchoController and one returning null. Controllers are
 * obtained by id for a request and its ViewScope, and the registry knows a controller class's id
 * only after it has produced such a controller.
 */
package com.ec.bpm.infrastructure.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.bpm.Ref;
import com.ec.bpm.util.PropertyAccessor;

import org.junit.jupiter.api.Test;

class ControllerRegistryTest {

	static class EchoController extends Controller<String> {
		EchoController(Request request) {
			super(request);
		}

		@Override
		public View<String> createView() {
			return null;
		}
	}

	@Test
	void registeredProviderHandsOutControllersAndAnswersTheirId() {
		ControllerRegistry registry = ControllerRegistry.getDefault();
		// The default registry is shared, and registering an id twice throws, so earlier
		// registrations are cleared first.
		registry.unregisterAll();
		registry.register("echo", (scope, request) -> new EchoController(request));
		registry.register("none", (scope, request) -> null);
		Request request = new Request(new Ref("view", new Object[] { "echo" }), new ClientInfo(), PropertyAccessor.empty());
		ViewScope scope = new ViewScope(request);

		// No EchoController has been produced yet, so its id is unknown.
		assertNull(registry.getControllerId(EchoController.class));
		Controller controller = registry.getController("echo", scope, request);
		assertEquals(EchoController.class, controller.getClass());
		assertEquals("echo", registry.getControllerId(EchoController.class));
		assertSame(request, registry.getProvider("echo").requireController(scope, request).request());

		assertThrows(ControllerNotFound.class, () -> registry.getController("missing", scope, request));
		// getController passes a provider's null result through, while requireController below
		// throws for the same provider.
		assertNull(registry.getController("none", scope, request));
		assertThrows(IllegalStateException.class, () -> registry.getProvider("none").requireController(scope, request));
		// A second registration under "echo" is refused.
		assertThrows(IllegalStateException.class, () -> registry.register("echo", (s, r) -> null));
	}
}
