/*
 * Checks reading of UI annotations. Label and DisplayText look up text in a resource bundle by
 * base name and key, and Attribute marks getters that attributesOf pairs with setters. Texts that
 * cannot be resolved come back as empty strings, while icons are taken straight from the
 * annotation.
 */
package com.ec.bpm.util.ui.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ec.bpm.util.daytime.DaysOfMonth;
import com.ec.bpm.util.daytime.HoursOfDay;
import com.ec.bpm.util.daytime.MonthsOfYear;
import com.ec.bpm.util.ui.LocalDateTimeTextProvider;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class UiAnnotationsTest {

	@Label(baseName = "LabelsCore", key = "DaytimeRangeStrategy.MonthsOfYear.Name", icon = "calendar")
	static class Labelled {
	}

	/**
	 * Neither the key nor the bundle resolves, which gives empty texts but keeps the icon.
	 */
	@DisplayText(baseName = "LabelsCore", key = "NoSuchKey")
	@Label(baseName = "NoSuchBundle", key = "Any", icon = "flag")
	static class Unresolved {
	}

	public static class Person {
		@Attribute(name = "Full name")
		public String getName() { return null; }
		public void setName(String name) { }

		/**
		 * No get prefix here; the attribute is still named after the method, age, and paired with
		 * setAge.
		 */
		@Attribute(textProvider = LocalDateTimeTextProvider.class)
		public int age() { return 0; }
		public void setAge(int age) { }

		/**
		 * The name keeps the is prefix, yet setActive is found as its setter.
		 */
		@Attribute
		public boolean isActive() { return false; }
		public void setActive(boolean active) { }

		/**
		 * Has no setter, so setter() is null.
		 */
		@Attribute
		public String getId() { return null; }

		/**
		 * Not annotated, so attributesOf leaves it out.
		 */
		public String getNote() { return null; }
		public void setNote(String note) { }
	}

	@Test
	void textsOfTheDaytimeStrategiesComeFromLabelsCore() {
		for (Class<?> strategy : new Class<?>[] { HoursOfDay.class, DaysOfMonth.class, MonthsOfYear.class }) {
			assertFalse(UiAnnotations.displayTextOn(strategy).isEmpty(), strategy.getName());
			assertFalse(UiAnnotations.descriptionOn(strategy).isEmpty(), strategy.getName());
		}
		assertEquals("Days of month", UiAnnotations.displayTextOn(DaysOfMonth.class));

		com.ec.bpm.util.ui.Label label = UiAnnotations.labelOn(Labelled.class);
		assertEquals("Months of year", label.text());
		assertEquals("calendar", label.icon());

		assertEquals("", UiAnnotations.displayTextOn(Unresolved.class));
		assertEquals("", UiAnnotations.descriptionOn(Unresolved.class));
		assertEquals("", UiAnnotations.labelOn(Unresolved.class).text());
		assertEquals("flag", UiAnnotations.labelOn(Unresolved.class).icon());
		assertNull(UiAnnotations.labelOn(Person.class).icon());
		// A null class gives null rather than an empty string.
		assertNull(UiAnnotations.displayTextOn(null));
	}

	@Test
	void attributesPairGettersWithTheirSetters() {
		Map<String, com.ec.bpm.util.ui.Attribute> byName = new TreeMap<>();
		UiAnnotations.attributesOf(Person.class).forEach(a -> byName.put(a.name(), a));

		// The TreeMap sorts the names; an explicit name replaces the method name, and the others
		// keep it.
		assertEquals("[Full name, age, getId, isActive]", byName.keySet().toString());
		assertEquals("setName", name(byName.get("Full name").setter()));
		assertEquals("setAge", name(byName.get("age").setter()));
		assertEquals("setActive", name(byName.get("isActive").setter()));
		assertNull(byName.get("getId").setter());
		assertEquals("getName", name(byName.get("Full name").getter()));
		assertEquals(LocalDateTimeTextProvider.class, byName.get("age").textProviderType());
	}

	static String name(Method method) {
		return method == null ? null : method.getName();
	}
}
