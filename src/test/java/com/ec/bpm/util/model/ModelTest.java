/*
 * Tests the small model types. Tuple offers typed getters, sub-ranges, read-only views and
 * ordering, and Pair and Triple build on it. Also covered are TreeNode parent and child links,
 * collections and registries keyed by class, factories, HexColor parsing, Range and IsoDateRange
 * filters, and the null filters.
 */
package com.ec.bpm.util.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ec.bpm.util.Dates;
import com.ec.bpm.util.model.filter.IsNotNull;
import com.ec.bpm.util.model.filter.IsNull;

class ModelTest {

	/**
	 * A marker whose type argument names the class that GenericTypedCollection files an
	 * implementing item under.
	 */
	interface RegistersAs<T> {
	}

	/**
	 * Implements RegistersAs<Runnable>, so GenericTypedCollection files it under Runnable.
	 */
	static class Job implements Runnable, RegistersAs<Runnable> {
		@Override
		public void run() {
		}
	}

	@Test
	void tuplesPairsAndTriples() {
		Tuple t = new Tuple("a", 2L, null);
		// The only difference from the next line is the null third item, so a null item fails the
		// check even against Object.class.
		assertFalse(t.checkItemTypes(String.class, Long.class, Object.class));
		assertTrue(new Tuple("a", 2L).checkItemTypes(String.class, Long.class));
		assertEquals(2L, t.getLong(1));
		// Index 5 is past the three items, so the default is returned.
		assertEquals("d", t.getString(5, "d"));
		// The item at index 1 is a Long, and getString throws rather than converting it.
		assertThrows(IllegalStateException.class, () -> t.getString(1));
		// ofRange takes items 1 and 2: the end index is exclusive.
		assertEquals(new Tuple(2L, null), Tuple.ofRange(t.toArray(), 1, 3));
		assertThrows(IllegalStateException.class, () -> t.asReadonly().set(0, "b"));
		// A tuple is less than a longer tuple that starts with its items. A trailing null equals a
		// missing item. A larger first item decides, even against a longer tuple.
		assertTrue(new Tuple("a").compareTo(new Tuple("a", "b")) < 0);
		assertEquals(0, new Tuple("a", null).compareTo(new Tuple("a")));
		assertTrue(new Tuple("b").compareTo(new Tuple("a", 9)) > 0);

		Pair<String, Integer> p = Pair.of("k", 1);
		p.setSecond(2);
		// A Pair equals a Tuple with the same items, and setSecond changes it in place.
		assertEquals(new Tuple("k", 2), p);
		// toPickOne maps each pair to its first item.
		assertEquals(Arrays.asList("k"), Arrays.asList(p).stream().map(Pair.toPickOne()).collect(java.util.stream.Collectors.toList()));
		Triple<String, Integer, Boolean> tr = Triple.of("x", 1, true);
		assertEquals(true, tr.third());
	}

	@Test
	void treeNodes() {
		TreeNode<String> root = new TreeNode<>("root");
		TreeNode<String> child = root.newChild("child");
		TreeNode<String> leaf = child.newChild("leaf");
		// root() walks parent links up to the top node.
		assertSame(root, leaf.root());
		assertEquals(Arrays.asList(child), Arrays.asList(root.children().toArray()));
		assertThrows(UnsupportedOperationException.class, () -> root.children().clear());
		// remove works only on a direct child; leaf belongs to child, not to root.
		assertFalse(root.remove(leaf));
		assertTrue(child.remove(leaf));
		// A removed node is detached, so it is its own root.
		assertSame(leaf, leaf.root());
		// child still has root as parent, yet it equals a new node with the same value, so
		// equality does not depend on the parent.
		assertEquals(new TreeNode<>("child"), child);
	}

	@Test
	void treeNodeRemovesTheGivenOfTwoEqualSiblings() {
		TreeNode<String> root = new TreeNode<>("root");
		TreeNode<String> first = root.newChild("twin");
		TreeNode<String> second = root.newChild("twin");
		// Removal goes by identity: of two equal siblings only the given one goes, and the other
		// keeps its parent.
		assertTrue(root.remove(second));
		assertSame(first, root.children().iterator().next());
		assertSame(root, first.parent());
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void typedCollectionsAndRegistries() {
		// Items are filed under their runtime class, or under the class passed to add.
		TypedCollection<Object> objects = new TypedCollection<>();
		objects.add("s");
		objects.add(1, Number.class);
		assertEquals("s", objects.require(String.class));
		assertEquals(1, objects.get(Number.class));
		// 1 was filed under Number, so lookup by Integer finds nothing: get needs the filed class
		// exactly.
		assertNull(objects.get(Integer.class));
		assertThrows(IllegalStateException.class, () -> objects.require(Integer.class));
		// Only one item may be filed per class, so a second item under Number is rejected.
		assertThrows(IllegalArgumentException.class, () -> objects.add("x", Number.class));
		assertFalse(objects.remove("other"));
		assertTrue(objects.remove("s"));
		assertEquals(Arrays.asList(Number.class), Arrays.asList(objects.getTypes().toArray()));
		assertThrows(UnsupportedOperationException.class, () -> objects.asReadOnly().clear());
		// Passing true to the copy constructor gives a collection that rejects add.
		assertThrows(UnsupportedOperationException.class, () -> new TypedCollection<>(objects, true).add("x"));
		assertEquals(1, objects.size());

		GenericTypedCollection jobs = new GenericTypedCollection(RegistersAs.class, 0);
		Job job = new Job();
		jobs.add(job);
		// Job was filed under Runnable, the type argument of its RegistersAs.
		assertSame(job, jobs.get(Runnable.class));

		// build takes alternating class and value arguments.
		TypedRegistry<Object, String> registry = TypedRegistry.build(String.class, "text", Integer.class, "int");
		assertEquals("int", registry.require(Integer.class));
		assertEquals("dflt", registry.get(Long.class, "dflt"));
		// require throws MissingRequiredItem for an unregistered class, while get can return a
		// given default instead.
		assertThrows(MissingRequiredItem.class, () -> registry.require(Long.class));
		assertEquals(new HashSet<>(Arrays.asList("text", "int")), new HashSet<>(registry.asReadOnly().registered()));
		assertThrows(UnsupportedOperationException.class, () -> registry.asReadOnly().clear());
		// Calling clear on the read-only view threw, and the registry still holds its entries.
		assertEquals("text", registry.get(String.class));

		MultiValuedRegistry<Object, String> multi = new MultiValuedRegistry<>();
		multi.registerOne("a", String.class);
		multi.registerOne("b", String.class);
		// Each class keeps all its values in registration order, and an unknown class gives an
		// empty list rather than null.
		assertEquals(Arrays.asList("a", "b"), multi.get(String.class));
		assertTrue(multi.get(Integer.class).isEmpty());
	}

	@Test
	void factories() {
		Factory<Object, String> one = Factory.of("a", "b");
		// Clearing the built list does not affect the factory's next buildOne, which still returns
		// the first value.
		List<String> built = (List<String>) one.build(null);
		built.clear();
		assertEquals("a", one.buildOne(null));
		CompositeFactory<Object, String> all = new CompositeFactory<>();
		all.append(one);
		all.append(Factory.of(Arrays.asList("c")));
		// The composite joins its parts' builds in append order. An empty composite's buildOne
		// returns null.
		assertEquals(Arrays.asList("a", "b", "c"), all.build(null));
		assertNull(new CompositeFactory<Object, String>().buildOne(null));
	}

	@Test
	void colorsRangesAndFilters() throws ParseException {
		// Hex pairs convert as 1A=26, 2B=43, 3C=60. Three digits are each doubled, so "abc" gives
		// aa, bb, cc, and the '#' is optional. Four digits throw ParseException.
		assertEquals(new HexColor(26, 43, 60), HexColor.parse("#1A2B3C"));
		assertEquals(new HexColor(0xaa, 0xbb, 0xcc), HexColor.parse("abc"));
		assertThrows(ParseException.class, () -> HexColor.parse("#abcd"));

		// The lower bound is inclusive and the upper exclusive, and a null bound leaves that side
		// open.
		Range<Integer> range = new Range<>(1, 3);
		assertTrue(range.canPass(1));
		assertFalse(range.canPass(3));
		assertTrue(new Range<Integer>(null, 3).canPass(-9));

		Date from = Dates.parseLongIso("2024-01-01T10:00:00");
		IsoDateRange dates = new IsoDateRange(from, Dates.parseLongIso("2024-01-01T11:00:00"));
		// Accepts an ISO text or a Date, with the end excluded. Text that does not parse, and any
		// other type, throw IllegalArgumentException.
		assertTrue(dates.canPass("2024-01-01T10:00:00"));
		assertTrue(dates.canPass(new Date(from.getTime() + 1000)));
		assertFalse(dates.canPass("2024-01-01T11:00:00"));
		assertThrows(IllegalArgumentException.class, () -> dates.canPass("noon"));
		assertThrows(IllegalArgumentException.class, () -> dates.canPass(5));

		assertTrue(new IsNull().canPass(null));
		assertFalse(new IsNotNull().canPass(null));
	}
}
