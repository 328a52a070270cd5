/*
 * Tests two container services registered on the root service manager: TypeIdService, which maps
 * classes to string ids in both directions, and ContainerInfoAccessor, which exposes the
 * container's properties and close events. The second test also checks that meta values come from
 * prefixed configuration properties and from runtime sets on the in-memory meta manager. Each test
 * stops its container in finally; the close subscriber is checked only after that stop.
 */
package com.ec.bpm.infrastructure.container.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.TestContainers;
import com.ec.bpm.infrastructure.container.events.BeforeContainerClosed;
import com.ec.bpm.infrastructure.container.services.IContainerInfoAccessor;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.infrastructure.container.services.TypeIdInUse;
import com.ec.bpm.infrastructure.container.services.TypeIdNotFound;
import com.ec.bpm.infrastructure.container.services.TypeNotRegistered;
import com.ec.bpm.infrastructure.container.services.impl.inmem.MetaManagerInMemory;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.util.model.MissingRequiredItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ContainerServicesTest {

	@Test
	void typeIdsAreRegisteredOnceAndLookedUpBothWays() {
		Container container = TestContainers.start();
		try {
			IServiceManager root = TestContainers.config(container).rootServiceManager();
			root.register(new TypeIdService(), ITypeIdService.class);
			TypeIdService types = (TypeIdService) root.require(ITypeIdService.class);

			// Order carries @TypeId("order"), so registering it without an id uses "order".
			assertEquals("order", types.register(Order.class));
			// A second registration of Order with a different id still yields "order".
			assertEquals("order", types.register("other-id", Order.class));
			assertEquals("line", types.register("line", Line.class));

			assertEquals(Order.class, types.requiredTypeOf("order"));
			assertEquals("line", types.requiredIdOf(new Line()));
			// requiredIdOf also accepts the class name as a string.
			assertEquals("order", types.requiredIdOf(Order.class.getName()));
			// The id "order" is already taken by Order, so registering Line under it throws
			// TypeIdInUse.
			assertThrows(TypeIdInUse.class, () -> types.register("order", Line.class));
			// String has no @TypeId and no id is given, so there is no id to register under.
			assertThrows(MissingRequiredItem.class, () -> types.register(String.class));
			// unregister returns the removed id, after which lookups by type and by id both fail.
			assertEquals("line", types.unregister(Line.class).get());
			assertThrows(TypeNotRegistered.class, () -> types.requiredIdOf(Line.class));
			assertThrows(TypeIdNotFound.class, () -> types.requiredTypeOf("line"));
		} finally {
			TestContainers.stop(container);
		}
	}

	@Test
	void infoAccessorAndMetaExposeTheContainer() {
		// The property named by the additional meta prefix plus "build" becomes meta key "build"
		// with the value "42".
		Container container = TestContainers.start("shop.currency", "EUR", Container.MetaManager_AdditionalMetaPrefix + "build", "42");
		List<String> seen = new ArrayList<>();
		try {
			IServiceManager root = TestContainers.config(container).rootServiceManager();
			root.register(new ContainerInfoAccessor(container), IContainerInfoAccessor.class);
			IContainerInfoAccessor info = root.require(IContainerInfoAccessor.class);
			info.subscribe(new Object() {
				@Accepts(BeforeContainerClosed.class)
				void closing(BeforeContainerClosed event) {
					// The event source must equal the ref reported by the accessor.
					seen.add("closing " + event.source().equals(info.ref()));
				}
			});
			container.meta().set("owner", "ann");

			assertEquals("EUR", info.property().getStr("shop.currency").get());
			// The accessor's property view is read-only, so set throws.
			assertThrows(UnsupportedOperationException.class, () -> info.property().set("shop.currency", "USD"));
			assertInstanceOf(MetaManagerInMemory.class, container.meta());
			assertEquals("42", container.meta().get("build").get());
			assertEquals("ann", container.meta().getAll().getStr("owner").get());
			assertFalse(container.meta().get("missing").isPresent());
		} finally {
			TestContainers.stop(container);
		}

		// The subscriber fired exactly once, during the stop in finally.
		assertEquals(List.of("closing true"), seen);
	}

	@TypeId("order")
	static class Order {
	}

	static class Line {
	}
}
