/*
 * Exercises the util helpers: date arithmetic and parsing, property accessors, refs and object
 * collections, paths, text helpers, class loading and weak references. Each test builds its own
 * values, and the tests that change global state (the time service and the JVM default time zone)
 * restore it in finally blocks. Item is a minimal Obj with a nullable rank, used for indexing,
 * finding, picking and sorting.
 */
package com.ec.bpm.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import com.ec.bpm.Ref;

class UtilTest {

	/**
	 * rank may be null so that null handling in picks, maps and sorts can be checked.
	 */
	static class Item extends Obj<Ref> {
		final Integer rank;

		Item(Ref of, Integer rank) {
			super(of);
			this.rank = rank;
		}
	}

	private static Date utc(int y, int m, int d, int h) {
		// Builds a UTC date on the hour, with minutes and seconds set to zero.
		return Dates.getDate(y, m, d, h, 0, 0, Dates.Utc);
	}

	/**
	 * Copies an Iterable into a list so that the tests can compare results and iterate more than
	 * once.
	 */
	private static <T> List<T> list(Iterable<T> items) {
		List<T> l = new ArrayList<>();
		items.forEach(l::add);
		return l;
	}

	/* ---- dates ---- */

	@Test
	void datesFormatParseShiftAndUseTheTimeService() {
		Date d = Dates.getDate(2024, 3, 5, 13, 4, 5, Dates.Utc);
		assertEquals("2024-03-05T13:04:05", Dates.getLongIso(d));
		// Formatting in GMT+1 moves 13:04:05 to 14:04:05; the default overload formats in UTC.
		assertEquals("2024-03-05T14:04:05", Dates.getLongIso(d, TimeZone.getTimeZone("GMT+1")));
		assertEquals(d, Dates.parseLongIso("2024-03-05T13:04:05"));
		assertEquals(d, Dates.parse("05.03.2024 13:04:05", "dd.MM.yyyy HH:mm:ss"));
		assertThrows(RuntimeException.class, () -> Dates.parseLongIso("5 March"));
		// Month here is the util enum; the date lands at midnight UTC.
		assertEquals(utc(2024, 3, 5, 0), Dates.getDate(2024, Month.March, 5));
		assertEquals(utc(2024, 3, 1, 0), Dates.getFirstOfMonth(d));
		assertEquals(utc(2024, 3, 6, 0), Dates.getTomorrow(d));
		// "05:00" parses as +05:00, so 13:00 becomes 18:00; GMT-5 gives 08:00, and "-05:00" parses
		// to an offset of -5 hours.
		assertEquals(utc(2024, 3, 5, 18), Dates.toTimeZone(utc(2024, 3, 5, 13), ZoneOffsets.parseEcString("05:00")));
		assertEquals(utc(2024, 3, 5, 8), Dates.toTimeZone(utc(2024, 3, 5, 13), TimeZone.getTimeZone("GMT-5")));
		assertEquals(ZoneOffset.ofHours(-5), ZoneOffsets.parseEcString("-05:00"));
		assertEquals(d.getTime(), Dates.toSqlDate(d).getTime());
		assertNull(Dates.toSqlDate(null));
		assertTrue(Dates.Min.before(d) && Dates.Max.after(d));
		// Replaces the clock for the whole JVM; the finally block restores system time so other
		// tests see the real clock.
		Dates.useTimeService(() -> 42L);
		try {
			assertEquals(new Date(42), Dates.now());
		} finally {
			Dates.useSystemTime();
		}
	}

	@Test
	void firstOfMonthAndTomorrowAreUtcDaysWhateverTheJvmZone() {
		TimeZone old = TimeZone.getDefault();
		// Auckland is ahead of UTC, so 20:00 UTC on 31 March is already 1 April there; getting 1
		// March and 1 April back shows both methods work on UTC days, not on the JVM's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
		try {
			Date march31Evening = utc(2024, 3, 31, 20);
			assertEquals(utc(2024, 3, 1, 0), Dates.getFirstOfMonth(march31Evening));
			assertEquals(utc(2024, 4, 1, 0), Dates.getTomorrow(march31Evening));
		} finally {
			TimeZone.setDefault(old);
		}
	}

	/* ---- property bags ---- */

	@Test
	void propertyAccessorReadsTypedValuesAndEdits() throws Exception {
		// Keys and values alternate; string values are parsed on typed access, "TRUE" reads as
		// true, and "" gives an empty Optional as an int but a present value as a string.
		PropertyAccessor p = PropertyAccessor.build("n", "12", "b", "TRUE", "u", "http://x.org", "e", "", "s", 5);
		assertEquals(12L, p.requireLong("n"));
		assertEquals(12, p.requireInt("n"));
		assertTrue(p.requireBool("b"));
		assertEquals(new URL("http://x.org"), p.getUrl("u").get());
		assertEquals(Optional.empty(), p.getInt("e"));
		assertEquals(Optional.of(""), p.getStr("e"));
		assertEquals(5, p.require("s", Integer.class));
		assertThrows(MissingRequiredProperty.class, () -> p.require("missing"));
		// A present but unparsable value throws CannotParseValue, which is a different case from
		// the MissingRequiredProperty thrown for an absent key.
		assertThrows(CannotParseValue.class, () -> PropertyAccessor.singleton("u", "nope").requireUrl("u"));

		// Then setDefault adds d = 0 because d is absent and leaves s at 5; keep returns only the
		// listed keys that exist, skipping "zz".
		p.copy("s", "t");
		p.setDefault(Arrays.asList("s", "d"), 0);
		assertEquals(PropertyAccessor.build("s", 5, "t", 5, "d", 0), p.keep("s", "t", "d", "zz"));
		assertEquals(Optional.of(0), p.remove("d"));
		// p still has d here, so keep did not remove anything from p; removeWithPrefix drops "u"
		// and returns the count, 1, and removeEmptyItems then drops "e", leaving n, b, s and t.
		assertEquals(1, p.removeWithPrefix("u"));
		p.removeEmptyItems();
		assertEquals(new HashSet<>(Arrays.asList("n", "b", "s", "t")), p.toMap().keySet());

		PropertyAccessor db = PropertyAccessor.build("db.url", "jdbc", "db.user", "sa", "other", 1);
		// The prefix is stripped from matching keys, and "other", which lacks it, is left out.
		assertEquals(PropertyAccessor.build("url", "jdbc", "user", "sa"), db.filter("db.", false));
		// A view rather than a copy: it rejects writes, but a later write through db is visible
		// through it.
		PropertyAccessor readOnly = db.asReadOnly();
		assertThrows(UnsupportedOperationException.class, () -> readOnly.set("x", 1));
		db.set("x", 1);
		assertEquals(1, readOnly.require("x"));
	}

	@Test
	void prefixedAccessorMapsExternalKeys() {
		PropertyAccessor stored = PropertyAccessor.build("url", "jdbc", "user", "", "pw", null);
		PrefixedPropertyAccessor db = PrefixedPropertyAccessor.wrap(stored, "db.");
		// With transparent mode off, callers must use the "db." prefix, while the stored keys do
		// not carry it.
		db.enablePrefixTransparentMode(false);
		assertEquals("jdbc", db.requireStr("db.url"));
		db.set("db.port", 1);
		assertEquals(1, stored.require("port"));

		Iterable<String> names = db.names();
		// Four names: url, user, pw and port. Listing them twice and comparing shows the names
		// iterate again in the same order.
		assertEquals(4, list(names).size());
		assertEquals(list(names), list(names));
		assertTrue(list(names).contains("db.url"));

		assertEquals(Maps.build("db.url", "jdbc", "db.user", "", "db.pw", null, "db.port", 1), db.toMap());
		// Drops both the "" and the null value from the underlying accessor, leaving url and port.
		db.removeEmptyItems();
		assertEquals(Maps.build("url", "jdbc", "port", 1), stored.toMap());
		// wrapPrefixed works the other way round: the stored keys carry the prefix and callers
		// leave it off.
		assertEquals("jdbc", PrefixedPropertyAccessor.wrapPrefixed(PropertyAccessor.build("db.url", "jdbc"), "db.").requireStr("url"));
	}

	@Test
	void printWritesOneIndentedLinePerPair() {
		TextWriter writer = new TextWriter();
		PropertyAccessor.singleton("in", PropertyAccessor.build("b", "x")).print(writer);
		String nl = writer.getNewLineChar();
		// Each nesting level indents four spaces, string values are quoted, and the line separator
		// comes from the writer.
		assertEquals("{" + nl + "    in: {" + nl + "        b: \"x\"" + nl + "    }" + nl + "}", writer.toString());
	}

	/* ---- refs and object collections ---- */

	@Test
	void refsCollectionsAndPathsRoundTripThroughJson() {
		Ref a = Ref.ofFullId("item", 1), b = Ref.ofFullId("item", "x", 2);
		assertEquals(a, Refs.fromJson(Refs.toJson(a)));
		// A null ref round-trips to null.
		assertNull(Refs.fromJson(Refs.toJson(null)));
		RefCollection<Ref> refs = RefCollection.of(a, b);
		assertEquals(refs, RefCollections.fromJson(RefCollections.toJson(refs)));
		Path<Ref> path = new Path<>(a, b);
		assertEquals(path, Paths.fromJson(Paths.toJson(path)));
	}

	@Test
	void refsAndRefCollections() {
		Ref nested = new Ref("line", new Object[] { Ref.ofFullId("order", 5), 2 }, "First Line");
		// The inner ref's type and id are flattened into the id path; toString puts the
		// lower-cased, underscored name and a "-" in front of it.
		assertEquals("line/order/5/2", nested.globalId());
		assertEquals("first_line-line/order/5/2", nested.toString());
		// Equality ignores the display name.
		assertEquals(nested, nested.copyWithoutName());
		UuidRef u = UuidRef.create("user");
		assertEquals(u.uuid(), UUID.fromString(u.idStr()));
		assertSame(EmptyRef.instance(), EmptyRef.instance());
		// A float id element is rejected.
		assertThrows(IllegalArgumentException.class, () -> new Ref("t", new Object[] { 1.5f }));

		Ref r9 = Ref.ofFullId("item", 9), r10 = Ref.ofFullId("item", 10);
		RefCollection<Ref> refs = RefCollection.of(r10, u, r9, r10);
		// Of r10, u, r9, r10, the second r10 is dropped, leaving three.
		refs.removeDuplicates();
		assertEquals(3, refs.size());
		assertSame(u, refs.findFirst(UuidRef.class));
		assertEquals(Arrays.asList(u), refs.allOf(UuidRef.class).toList());
		RefCollection<Ref> items = refs.subCollection(0, 3);
		items.remove(u);
		// Sorting descending gives item/10 before item/9, so ids are compared as numbers;
		// descending string order would put "9" first.
		items.sortById(SortingDirection.Descending);
		assertEquals(Arrays.asList("item/10", "item/9"), items.globalIds());
		items.sortAsc(r -> (Long) r.id().get(0));
		assertEquals(Arrays.asList(9L, 10L), items.getIds(0, Long.class));
		assertEquals(r9, items.toMap().get(r9.id()));
		// combine keeps duplicates: 2 + 3 gives 5.
		assertEquals(5, RefCollection.combine(items, refs).size());
		assertThrows(UnsupportedOperationException.class, () -> items.asReadOnly().add(r9));
	}

	@Test
	void objCollectionIndexesFindsSortsAndPicks() {
		Ref r9 = Ref.ofFullId("item", 9), r10 = Ref.ofFullId("item", 10), r11 = Ref.ofFullId("item", 11);
		Item i9 = new Item(r9, 2), i10 = new Item(r10, 1), i11 = new Item(r11, null);
		ObjCollection<Item> col = ObjCollection.of(i9, i10, i11);

		// Looking up by ref before enableIndexing throws; once indexing is on, the index follows
		// remove and add.
		assertThrows(IllegalStateException.class, () -> col.of(r9));
		col.enableIndexing();
		assertSame(i10, col.of(r10));
		col.remove(i10);
		assertNull(col.of(r10));
		col.add(i10);
		// Lookup also accepts a global id string.
		assertSame(i10, col.of("item/10"));

		assertEquals(Arrays.asList(i9), col.find(i -> i.rank, 2).toList());
		assertEquals(Arrays.asList(2, null, 1), col.pickAll(i -> i.rank));
		assertEquals(Arrays.asList(2, 1), col.pickNonNull(i -> i.rank));
		// The predicate's result is the key; the false group holds i9 and i10, whose ranks are not
		// null.
		assertEquals(2, col.toMap(i -> i.rank == null).get(false).size());
		assertEquals(Maps.build(r9, 2, r10, 1, r11, null), col.toMap(Obj::of, i -> i.rank));
		// getFirst returns the items up to and including the first match, here i9 and i10.
		assertEquals(Arrays.asList(i9, i10), col.getFirst(i -> i.of().id().get(0).equals(10L)).toList());

		// Descending on id element 0 gives 11, 10, 9.
		col.sortByIdEl(0, SortingDirection.Descending);
		assertEquals(Arrays.asList(i11, i10, i9), col.toList());
		col.remove(i11);
		// i11's null rank is removed first, so ascending rank gives i10 (1) then i9 (2).
		col.sortAsc(i -> i.rank);
		assertEquals(Arrays.asList(i10, i9), col.toList());
		// Both items have type "item", so rank decides: 2 before 1.
		col.sortDesc(i -> i.of().type(), i -> i.rank);
		assertEquals(Arrays.asList(i9, i10), col.toList());
		assertSame(i9, col.requireFirst());
		assertSame(i10, col.requireLast());
		assertEquals(Arrays.asList(r9, r10), col.refs().toList());
		assertThrows(RuntimeException.class, () -> ObjCollection.empty().requireFirst());
	}

	@Test
	void objCollectionIndexDropsReplacedAndUnretainedItems() {
		Item t9 = new Item(Ref.ofFullId("task", 9), null), t10 = new Item(Ref.ofFullId("task", 10), null);
		Item t77 = new Item(Ref.ofFullId("task", 77), null);
		ObjCollection<Item> col = ObjCollection.of(t9, t10);
		col.enableIndexing();

		// Replacing an item drops the old one from the index and adds the new one.
		col.set(0, t77);
		assertNull(col.of("task/9"));
		assertSame(t77, col.of("task/77"));
		col.add(0, t9);
		// Items dropped by retainAll leave the index too.
		col.retainAll(Arrays.asList(t9, t77));
		assertNull(col.of("task/10"));
		assertSame(t9, col.of("task/9"));
	}

	@Test
	void objCollectionIndexDropsItemsRemovedThroughTheIterator() {
		Item t9 = new Item(Ref.ofFullId("task", 9), null), t10 = new Item(Ref.ofFullId("task", 10), null);
		ObjCollection<Item> col = ObjCollection.of(t9, t10);
		col.enableIndexing();
		// removeIf removes through the iterator, and the index is still updated.
		col.removeIf(i -> i == t9);
		assertNull(col.of("task/9"));
		assertSame(t10, col.of("task/10"));
	}

	@Test
	void objCollectionSortsItemsWithoutRefsAsEqual() {
		Item t9 = new Item(Ref.ofFullId("task", 9), null);
		// Items without a ref compare as equal to each other and end up before t9 both in
		// ascending global id order and in descending id order.
		ObjCollection<Item> col = ObjCollection.of(null, t9, null);
		col.sortByGlobalId();
		assertEquals(Arrays.asList(null, null, t9), col.toList());
		col.sortByIdEl(0, SortingDirection.Descending);
		assertEquals(Arrays.asList(null, null, t9), col.toList());
	}

	@Test
	void valCollectionsAndComparators() {
		Ref a = Ref.ofFullId("v", 1), b = Ref.ofFullId("v", 2);
		// Refs and values alternate; the trailing b has no value and maps to null.
		ValCollection<Ref, Object> vals = ValCollection.build(a, "x", b);
		assertEquals(Maps.build(a, "x", b, null), vals.toMap());

		Item ia = new Item(a, 1), ib = new Item(b, 2);
		// Groups collections by ref; flat gives all their items together.
		ObjCollectionC<Item> groups = ObjCollectionC.build(a, ObjCollection.of(ia), b, ObjCollection.of(ib));
		assertEquals(new HashSet<>(Arrays.asList(ia, ib)), new HashSet<>(groups.flat()));

		Function<Item, Integer> rank = i -> i.rank;
		MultiValueComparator<Item> desc = new MultiValueComparator<>(new Function[] { rank }, SortingDirection.Descending);
		// Ranks 1 and 2 compared in descending order give a positive result for ia against ib; the
		// null item also compares positive against ia.
		assertTrue(desc.compare(ia, ib) > 0);
		assertTrue(desc.compare(null, ia) > 0);
		assertEquals(0, desc.compare(ia, new Item(a, 1)));
		// Descending negates a comparison result: 3 becomes -3.
		assertEquals(-3, SortingDirection.Descending.apply(3));
	}

	@Test
	void pathsAppendAndNavigate() {
		Ref a = Ref.ofFullId("n", 1), b = Ref.ofFullId("n", 2), c = Ref.ofFullId("n", 3);
		Path<Ref> ab = new Path<>(a, b);
		PathNavigator<Ref> nav = new PathNavigator<>(ab);
		// previewAppend builds the longer path without moving the navigator, so current() stays
		// ab.
		assertEquals(Arrays.asList(a, b, c), nav.previewAppend(c).elements().toList());
		assertSame(ab, nav.current());
		Path<Ref> abc = nav.append(c);
		assertSame(c, abc.of());
		assertEquals(3, abc.elementSize());
		// After append, the navigator's current path is abc and parent() gives ab.
		assertEquals(ab, nav.parent());
		assertEquals(abc, ab.append(new Path<>(c)));
		// A one-element path has no parent, and a path over an empty collection is rejected.
		assertThrows(IllegalStateException.class, () -> new Path<>(a).parent());
		assertThrows(IllegalArgumentException.class, () -> new Path<>(new RefCollection<Ref>()));
	}

	/* ---- text ---- */

	@Test
	void stringsHelpers() throws Exception {
		assertEquals("", Strings.nullDef(null));
		assertEquals("d", Strings.emptyDef("", "d"));
		// Returns the first of its arguments that is neither null nor empty.
		assertEquals("x", Strings.emptyDef(null, "", "x"));
		assertEquals("AbC", Strings.capitalize("abC"));
		assertEquals("foo", Strings.decapitalize("Foo"));
		assertEquals("1,null,a", Strings.join(new Object[] { 1, null, "a" }, ","));
		assertEquals("'a','b'", Strings.join(Arrays.asList("a", "b"), ",", "'%s'"));
		// The trailing key "b" has no value and is left out.
		assertEquals("a=5", Strings.joinPairs(";", "%s=%s", "a", 5, "b"));
		assertEquals("a=1;b=null", Strings.joinPairs(";", "%s=%s", Maps.buildOrdered("a", 1, "b", null)));
		// "ab" is repeated after "7" until the length is 6: "7" + "ababa".
		assertEquals("7ababa", Strings.pad("7", 6, "ab"));
		// Five characters allowed minus the two-character suffix keeps "abc"; a limit of 2 leaves
		// no room beside the suffix and throws.
		assertEquals("abc..", Strings.limit("abcdefgh", 5, ".."));
		assertEquals("abc", Strings.limit("abc", 5, ".."));
		assertThrows(IllegalArgumentException.class, () -> Strings.limit("abc", 2, ".."));
		// The acronym and the digit each become separate words.
		assertEquals("my_http_2_server", Strings.toDelimiterSeparated("myHTTP2Server", "_", LetterCase.Lower));
		assertEquals("A-B", Strings.toDelimiterSeparated("a b", "-", LetterCase.Upper));
		assertEquals("grüße ✓", Strings.unzip(Strings.zip("grüße ✓")));
		assertEquals(8, Strings.shortUnique().length());
		assertNotEquals(Strings.shortUnique(), Strings.shortUnique());
		assertEquals("aaXaa", Strings.replaceAll("aXa", "a", "aa"));
		// The CR LF pair is removed outright, with no space in its place.
		assertEquals("ab", Strings.combineLines("a\r\nb"));
		assertArrayEquals(new String[] { "1", "-" }, Strings.toStringArray(new Object[] { 1, null }, "-"));
	}

	@Test
	void mapsObjectHelperCollectionsAndGuard() throws Exception {
		Map<String, Object> m = Maps.build("n", "12", "f", "yes", "arg.a", 1);
		// The unparsable "yes" falls back to the default 7 for an int, but as a boolean it reads
		// as false rather than as the default.
		assertEquals(12, Maps.getInteger(m, "n", 0));
		assertEquals(7, Maps.getInteger(m, "f", 7));
		assertEquals(false, Maps.getBoolean(m, "f", true));
		assertEquals(Maps.build("a", 1), Maps.getEntriesWithPrefix(m, "arg.", false));
		Map<String, Object> target = new HashMap<>();
		Maps.putEntriesWithPrefix(Maps.build("id", 2), target, "x.");
		// Only absent keys get the value: x.id keeps 2 and y gets 0.
		Maps.insertMissingKeys(target, 0, "x.id", "y");
		assertEquals(Maps.build("x.id", 2, "y", 0), target);
		// With the flag set, nested maps of different classes compare by content.
		assertTrue(Maps.equals(Maps.build("k", new HashMap<>(Maps.build("a", 1))), Maps.build("k", new LinkedHashMap<>(Maps.build("a", 1))), true));
		// Keys are turned into strings, and the trailing key 2 maps to null.
		assertEquals(Maps.build("1", "a", "2", null), Maps.toStringKeyedMap(1, "a", 2));

		assertEquals(5, ObjectHelper.parsePrimitive(int.class, "5"));
		// A parse failure returns the default; Date is not a primitive type and is rejected.
		assertEquals(-1, ObjectHelper.parsePrimitive(Integer.class, "x", -1));
		assertThrows(IllegalArgumentException.class, () -> ObjectHelper.parsePrimitive(Date.class, "1"));
		assertNull(ObjectHelper.as("s", Integer.class));
		assertEquals("b", ObjectHelper.firstNonNull(null, "b", "c"));
		assertArrayEquals(new Object[] { 1, 2 }, ObjectHelper.toArray(new int[] { 1, 2 }));
		assertTrue(ObjectHelper.in(LetterCase.Lower, LetterCase.values()));
		assertEquals(3, (int) ObjectHelper.ifNotNull("abc", String::length));
		assertNull(ObjectHelper.ifNotNull(null, Object::toString));

		List<Object> l = new ArrayList<>();
		// Collections here is the util class in this package, not java.util.Collections; it
		// refuses a null and returns false.
		assertFalse(Collections.addNonNull(l, null));
		assertEquals(Arrays.asList(0, 1, 2), Collections.join(0, Arrays.asList(1, 2)));

		IllegalArgumentException ex = assertThrows(IllegalArgumentException.class, () -> Guard.argElementsNotNull("xs", Arrays.asList(1, null)));
		// The message gives the index of the null element.
		assertTrue(ex.getMessage().contains("position 1"));
		assertThrows(IllegalArgumentException.class, () -> Guard.argOfType("n", "s", Integer.class));
		// Reads the resource relative to this test's class.
		assertEquals("héllo\n", Resources.readAll(this, "sample.txt"));
	}

	@Test
	void textWriterAndTextBuilderIndentLines() {
		TextWriter writer = new TextWriter();
		// The indentation applies to lines started after newLine, and "b" is written in upper
		// case.
		writer.append("a").increaseIndentationLevel().newLine().append("b", LetterCase.Upper);
		assertEquals("a" + writer.getNewLineChar() + "    B", writer.toString());

		TextBuilder text = new TextBuilder("\n");
		text.append("x").increaseIndentationLevel();
		text.newLine().append("y");
		assertEquals("x\n    y", text.toString());
		assertEquals(5, text.getLineLength());
		assertEquals(1, text.findLineIndex(3));
		// Deletes from offset 1 to the end, removing the break and the second line.
		text.delete(1);
		assertEquals("x", text.toString());
		assertEquals(1, text.getLineLength());
	}

	@Test
	void textBuilderNewLineCountsItsSeparator() {
		TextBuilder text = new TextBuilder("\n");
		text.append("ab").newLine().append("cd");
		assertEquals(0, text.findLineIndex(2));
		assertEquals(1, text.findLineIndex(3));
		// Removing offsets 0 to 3 takes out "ab" and its separator.
		text.delete(0, 3);
		assertEquals("cd", text.toString());
		assertEquals(2, text.getLineLength());
	}

	@Test
	void textBuilderDeleteEndingAtALineBreakKeepsTheLines() {
		TextBuilder text = new TextBuilder("\n");
		text.append("ab").newLine().append("cd");
		text.delete(1, 2);
		assertEquals("a\ncd", text.toString());
		assertEquals(2, text.getLineLength());
		assertEquals(1, text.findLineIndex(2));
	}

	/* ---- class loading and weak references ---- */

	@Test
	void whiteListClassLoaderAndWeakReferenceIterable() throws Exception {
		// Only the listed classes load; any other name throws ClassNotFoundException.
		WhiteListClassLoader loader = WhiteListClassLoader.of(String.class);
		assertSame(String.class, loader.loadClass("java.lang.String"));
		assertThrows(ClassNotFoundException.class, () -> loader.loadClass("java.util.List"));

		List<WeakReference<String>> refs = Arrays.asList(new WeakReference<>("a"), new WeakReference<>(null), new WeakReference<>("b"));
		// References holding null are skipped, so only "a" and "b" come out.
		assertEquals(Arrays.asList("a", "b"), list(new WeakReferenceIterable<>(refs, null)));
	}
}
