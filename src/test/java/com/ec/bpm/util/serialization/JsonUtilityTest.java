/*
 * Round-trips object graphs through a JSON helper with two modes. toJson tags values with their
 * classes so fromJson can rebuild them without a target type. toSimpleJson writes plain JSON that
 * fromSimpleJson reads into a given class. Cases cover inherited and transient fields, arrays,
 * nested lists, maps of mixed values, wrapper collections and a top-level array.
 */
package com.ec.bpm.util.serialization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.ec.bpm.util.SortingDirection;
import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.model.Triple;
import com.ec.bpm.util.model.Tuple;

class JsonUtilityTest {

	static class Base {
		String name;
	}

	static class Node extends Base {
		int[] counts;
		List<Node> children = new ArrayList<>();
		Map<String, Object> attrs = new HashMap<>();
		/**
		 * Transient: root nulls it before writing, yet the read copy holds the initializer value
		 * t.
		 */
		transient String skipped = "t";
	}

	@Test
	void roundTripsAnObjectGraphTaggedWithClasses() {
		Node child = new Node();
		child.name = "child";
		Node root = new Node();
		root.name = "root";
		root.counts = new int[] { 1, 2 };
		root.children.add(child);
		root.attrs.put("when", new Date(1000));
		root.attrs.put("id", UUID.fromString("00000000-0000-0000-0000-000000000002"));
		root.attrs.put("amount", new BigDecimal("1.50"));
		root.attrs.put("dir", SortingDirection.Descending);
		root.attrs.put("pair", Pair.of("a", 1L));
		// Values in an Object map have no static type, so they only come back equal if each is
		// tagged with its class.
		root.attrs.put("tuple", new Tuple("x", 2));
		root.skipped = null;

		String json = JsonUtility.toJson(root);
		assertFalse(JsonUtility.isSimpleJson(json));
		Node back = (Node) JsonUtility.fromJson(json);

		assertEquals("root", back.name);
		assertArrayEquals(new int[] { 1, 2 }, back.counts);
		assertEquals("child", back.children.get(0).name);
		assertEquals(root.attrs, back.attrs);
		// The value must be restored as Pair itself.
		assertEquals(Pair.class, back.attrs.get("pair").getClass());
		assertEquals("t", back.skipped);
	}

	@Test
	void unmodifiableSingletonEmptyAndImmutableCollectionsComeBack() {
		Map<String, Object> values = new HashMap<>();
		// Each entry is a JDK wrapper or immutable form that the reader has to recreate for equals
		// to hold.
		values.put("set", Collections.unmodifiableSet(new HashSet<>(Arrays.asList("a"))));
		values.put("single", Collections.singletonList(1));
		values.put("empty", Collections.emptySet());
		values.put("list", List.of("x", "y"));
		values.put("dirs", EnumSet.noneOf(SortingDirection.class));
		assertEquals(values, JsonUtility.fromJson(JsonUtility.toJson(values)));
	}

	@Test
	void simpleJsonCarriesNoClassTags() {
		// A Class value is written as its name string.
		String json = JsonUtility.toSimpleJson(Arrays.asList(String.class, 1));
		assertEquals("[\"java.lang.String\",1]", json);
		assertTrue(JsonUtility.isSimpleJson("{\"a\":1}"));
		Base base = JsonUtility.fromSimpleJson("{\"name\":\"n\"}", Base.class);
		assertEquals("n", base.name);
	}

	@Test
	void topLevelArrayIsReadAsObjectArray() {
		Object[] values = (Object[]) JsonUtility.fromJson("[1,\"a\"]");
		// The number is read through Number, so its exact boxed type does not matter here.
		assertEquals(1, ((Number) values[0]).intValue());
		assertEquals("a", values[1]);
	}

	@Test
	void tripleComesBackAsTriple() {
		Object back = JsonUtility.fromJson(JsonUtility.toJson(Triple.of("a", 1, true)));
		assertNotNull(back);
		assertEquals(Triple.class, back.getClass());
		assertEquals(Triple.of("a", 1, true), back);
	}
}
