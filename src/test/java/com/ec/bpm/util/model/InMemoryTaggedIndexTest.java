/*
 * Tests InMemoryTaggedIndex, which keeps key-value entries that may carry a tag. The tests remove
 * entries given as plain or tagged entries, remove duplicates while iterating, call hasNext
 * repeatedly, and store keys and tags whose hash codes are equal. JUnit creates a new instance per
 * test method, so each test starts with an empty index.
 */
package com.ec.bpm.util.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class InMemoryTaggedIndexTest {

    private final InMemoryTaggedIndex<String, String> index = new InMemoryTaggedIndex<>();

    /**
     * Collects only the values, in iteration order, so results compare as lists.
     */
    private static List<String> values(Iterable<IIndex.Entry<String, String>> entries) {
        List<String> values = new ArrayList<>();
        entries.forEach(e -> values.add(e.getValue()));
        return values;
    }

    @Test
    void removesAnEntryGivenAsAPlainOrTaggedEntry() {
        index.add("k", "v");
        index.add("k", "w", "t");

        // The plain entry removes the untagged pair and the TaggedEntry removes the tagged one.
        // With both gone, the key is no longer reported.
        index.remove(new IIndex.Entry<>("k", "v"));
        index.remove(new ITaggedIndex.TaggedEntry<>("k", "w", "t"));

        assertEquals(List.of(), values(index.get("k")));
        assertFalse(index.containsKey("k"));
    }

    @Test
    void removesEachCopyOfAPairAddedTwice() {
        index.add("order/2", "item/10", "friend");
        index.add("order/2", "item/10", "friend");
        index.add("order/2", "item/11", "friend");

        // remove is called for each copy of item/10 the iteration yields, while iterating get's
        // result, and afterwards only item/11 is left.
        for (IIndex.Entry<String, String> e : index.get("order/2")) {
            if (e.getValue().equals("item/10")) {
                index.remove(e);
            }
        }

        assertEquals(List.of("item/11"), values(index.get("order/2")));
        // Only item/11 still carries "friend", so one entry goes. After cleanUp the emptied key is
        // no longer reported.
        assertEquals(1, index.removeByTag("friend"));
        index.cleanUp();
        assertFalse(index.containsKey("order/2"));
    }

    @Test
    void iteratorsSkipNothingOnRepeatedHasNext() {
        index.add("k", "v");
        index.add("k", "w");
        Iterator<IIndex.Entry<String, String>> entries = index.get("k").iterator();
        Iterator<String> keys = index.keys().iterator();

        // A second hasNext must not skip an entry; both values still come out in order.
        assertTrue(entries.hasNext() && entries.hasNext());
        assertEquals("v", entries.next().getValue());
        assertEquals("w", entries.next().getValue());
        assertTrue(keys.hasNext() && keys.hasNext());
        assertEquals("k", keys.next());
        // Two values under one key give one key.
        assertFalse(keys.hasNext());
    }

    @Test
    void keepsKeysAndTagsWithEqualHashCodesApart() {
        // "Aa" and "BB" have the same hash code.
        index.add("Aa", "1", "Aa");
        // Each entry's tag equals its key, so the same colliding strings are used both as keys and
        // as tags.
        index.add("BB", "2", "BB");

        assertEquals(List.of("1"), values(index.get("Aa")));
        assertEquals(List.of("2"), values(index.getByTag("BB")));
        // removeByKey returns how many entries it removed; the other key must survive.
        assertEquals(1, index.removeByKey("Aa"));
        assertTrue(index.containsKey("BB"));
        assertEquals(1, index.removeByTag("BB"));
    }
}
