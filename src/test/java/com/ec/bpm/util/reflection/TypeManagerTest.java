/*
 * Tests a reflection helper that walks a class and its superclasses to list fields, methods and
 * annotations, and to find getters and setters for a property name. The nested classes form a
 * small hierarchy: Sub hides Base.name, adds a boolean with an is-getter and overloads put.
 * SerialKeyed gets its generic interface only through KeyedBase. The static Types helpers for
 * primitive and wrapper classes, class lookup by name and reflective construction are checked as
 * well.
 */
package com.ec.bpm.util.reflection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TypeManagerTest {

	@Retention(RetentionPolicy.RUNTIME)
	@interface Tag {
		String value();
	}

	static class Base {
		int id;
		String name;

		public int getId() {
			return id;
		}
	}

	@Tag("sub")
	static class Sub extends Base {
		/**
		 * Hides Base.name, so getAllFields must list both fields and getField must pick this one.
		 */
		String name;
		boolean active;

		public boolean isActive() {
			return active;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void put(String value) {
		}

		public void put(String key, Object value) {
		}
	}

	interface Keyed<K> {
	}

	static class KeyedBase implements Keyed<Long> {
	}

	static class SerialKeyed extends KeyedBase implements Serializable {
	}

	private static String names(Collection<Field> fields) {
		return fields.stream().map(f -> f.getDeclaringClass().getSimpleName() + "." + f.getName()).collect(Collectors.joining(","));
	}

	@Test
	void findsMembersAlongTheHierarchy() throws Exception {
		TypeManager types = new TypeManager();
		// Subclass fields come first in declaration order, then the superclass fields.
		assertEquals("Sub.name,Sub.active,Base.id,Base.name", names(types.getAllFields(Sub.class)));
		assertEquals(Sub.class.getDeclaredField("active"), types.getField(Sub.class, "active"));
		// For a boolean the is-prefixed getter is found; id is found on Base through inheritance.
		assertEquals(Sub.class.getMethod("isActive"), types.findGetMethod(Sub.class, "active"));
		assertEquals(Base.class.getMethod("getId"), types.findGetMethod(Sub.class, "id"));
		assertEquals(Sub.class.getMethod("setName", String.class), types.findSetMethod(Sub.class, "name"));
		// Base has no setId, so the result is null rather than an exception.
		assertNull(types.findSetMethod(Sub.class, "id"));
		assertNotNull(types.getAllMethods(Sub.class).stream().filter(m -> m.getName().equals("hashCode")).findFirst().orElse(null));
		assertEquals("sub", types.getAnnotations(Sub.class, Tag.class).iterator().next().value());
		assertEquals(0, types.getAnnotations(Base.class, Tag.class).size());

		assertEquals(int.class, Types.getPrimitiveClass(Integer.class));
		assertEquals(Long.class, Types.getWrapperClass(long.class));
		assertEquals(String.class, Types.getClass("java.lang.String"));
		assertThrows(RuntimeException.class, () -> Types.getClass("no.Such"));
		assertEquals("ab", Types.newInstance(StringBuilder.class, String.class, "ab").toString());
	}

	@Test
	void cachedLookupsKeepOverloadsAndHiddenFields() throws Exception {
		TypeManager types = new TypeManager();
		// The second pass repeats the same lookups, and overloads of put must still resolve by
		// their parameter types.
		for (int i = 0; i < 2; i++) {
			assertEquals(Sub.class.getMethod("put", String.class), types.getMethod(Sub.class, "put", String.class));
			assertEquals(Sub.class.getMethod("put", String.class, Object.class), types.getMethod(Sub.class, "put", String.class, Object.class));
			assertEquals(4, types.getAllFields(Sub.class).size());
			assertEquals(Sub.class.getDeclaredField("name"), types.getField(Sub.class, "name"));
		}
		// The count is the plain sum of methods declared on Sub, Base and Object, none of which
		// overrides another here.
		assertEquals(Arrays.asList(Sub.class.getDeclaredMethods()).size() + Base.class.getDeclaredMethods().length
				+ Object.class.getDeclaredMethods().length, types.getAllMethods(Sub.class).size());
	}

	@Test
	void typeArgumentOfAnInterfaceTheSuperclassImplements() {
		// The preemptive timeout turns a lookup that never ends into a failure; Long has to be
		// found on KeyedBase, since SerialKeyed itself only implements Serializable.
		assertEquals(Long.class, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> Types.getTypeArgument(SerialKeyed.class, Keyed.class, 0)));
	}
}
