/*
 * Checks core behaviour: the core configuration leaves out system properties, refs compare by type
 * and normalised id, and each BpmException gets a fresh id in its message.
 */
package com.ec.bpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CoreTest {

	@Test
	void configsCoreKeepsOnlyItsOwnSettings() {
		assertFalse(ConfigsCore.get().properties().contains("java.version"));
	}

	@Test
	void refsAreEqualByTypeAndNormalizedIdNotByName() {
		Ref order = new Ref("order", new Object[] { 5, "a" }, "Order");
		Ref line = new Ref("line", new Object[] { order, 2 });

		// The int 5 is normalised so the ref equals one built with 5L, and the display name Order
		// plays no part in equality.
		assertEquals(Ref.ofFullId("order", 5L, "a"), order);
		assertEquals("order/5/a", order.globalId());
		// A ref used as an id part is written out through its own global id.
		assertEquals("line/order/5/a/2", line.globalId());
		assertTrue(Ref.ofFullId("order", 4L, "a").compareTo(order) < 0);
		assertThrows(IllegalArgumentException.class, () -> new Ref("order", new Object[0]));
	}

	@Test
	void bpmExceptionsCarryAFreshIdInTheirMessage() {
		BpmException first = new BpmException("failed");

		assertTrue(first.getId().startsWith(BpmException.IdPrefix));
		assertNotEquals(first.getId(), new BpmException("failed").getId());
		assertEquals("(" + first.getId() + ") failed", first.getMessage());
	}
}
