/*
 * Tests a presentation-metadata holder that writes set values as attributes on a dom4j element,
 * reads known attributes back and merges with another holder. It also checks sorting by row
 * number, with missing rows placed by a null option, and the parse methods of the related enums.
 */
package com.ec.bpm.util.ui.energyx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.bpm.util.NullSortingOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

class EcPresentationMetaTest {

	@Test
	void applyWritesSetValuesAndReadTakesKnownAttributesOnly() {
		Element el = DocumentHelper.createElement("property");
		// A null label writes no viewlabel attribute; the view type is written in lower case.
		new EcPresentationMeta().setName("CODE").setLabel(null).setRow(2).set("bpmviewertag", "x").setViewType(ViewType.Radio).apply(el);
		assertNull(el.attribute("viewlabel"));
		assertEquals("radio", el.attributeValue("viewtype"));
		el.addAttribute("foreign", "1");

		EcPresentationMeta read = new EcPresentationMeta();
		read.read(el);
		assertEquals("CODE", read.getName());
		assertEquals(2, read.getRow(0));
		assertEquals(ViewType.Radio, read.getViewType());
		// Neither the bpmviewertag value nor the foreign attribute is read back.
		assertNull(read.get("bpmviewertag"));
		assertNull(read.get("foreign"));

		// Values from the argument win, a null label becomes an empty string, and the width stays
		// from the target.
		EcPresentationMeta merged = new EcPresentationMeta().setName("OLD").setWidth(10)
				.merge(new EcPresentationMeta().setName("NEW").setLabel(null));
		assertEquals("NEW", merged.getName());
		assertEquals("", merged.get("viewlabel"));
		assertEquals(10, merged.getWidth(0));
		// Only the listed keys are merged, so width becomes 30 and row 4 is ignored.
		merged.merge(new EcPresentationMeta().setWidth(30).setRow(4), "viewwidth", "viewgroup");
		assertEquals(30, merged.getWidth(0));
		assertNull(merged.getRow(null));
	}

	@Test
	void sortByRowNumPlacesMissingRowsByOption() {
		// A leading minus gives no metadata at all, standing for an item without a row.
		Function<String, EcPresentationMeta> meta = s -> s.startsWith("-") ? null : new EcPresentationMeta().setRow(Integer.parseInt(s));
		List<String> items = new ArrayList<>(Arrays.asList("3", "-a", "1", "2", "-b"));
		EcPresentationMeta.sortByRowNum(items, NullSortingOption.ConsiderNullAsBiggest, meta);
		// The two items without a row keep their relative order, -a before -b.
		assertEquals(Arrays.asList("1", "2", "3", "-a", "-b"), items);
		EcPresentationMeta.sortByRowNum(items, NullSortingOption.ConsiderNullAsSmallest, meta);
		assertEquals(Arrays.asList("-a", "-b", "1", "2", "3"), items);
	}

	@Test
	void enumsParseTheirStoredNames() {
		assertEquals(ValueState.Modified, ValueState.parse("MODIFY"));
		// Empty text maps to Unknown, while parsing is case sensitive for these stored names.
		assertEquals(ValueState.Unknown, ValueState.parse(""));
		assertNull(ValueState.parse("modified"));
		assertEquals(ViewType.CheckBox, ViewType.parse("CheckBox"));
		assertNull(ViewType.parse("button"));
		assertEquals(VerificationStatus.OK, VerificationStatus.parse("OK"));
		assertNull(VerificationStatus.parse("fine"));
		assertEquals(ElementType.Group, ElementType.parse("group"));
		assertThrows(IllegalArgumentException.class, () -> ElementType.parse("Group"));
		assertEquals(BooleanValue.True, BooleanValue.fromName("y", BooleanValue.False));
		assertNull(BooleanValue.fromName("yes", null));
	}
}
