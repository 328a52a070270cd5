/*
 * Contract tests for an IMetaStore that a subclass of StoreContract supplies through its
 * container. Every call runs its function in its own transaction via
 * TestEnvironment.inTransaction, so each block sees only what earlier blocks committed. The refs
 * a, b and correlation come from ref(1), ref(2) and ref(9). The tests cover persisting, reading by
 * name, prefix and correlation, updating and deleting, replacing a name's value, and literal
 * matching of "_" and "%" in prefixes.
 */
package com.ec.bpm.infrastructure.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.Ref;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/**
 * The IMetaStore calls as a caller makes them, inside Transactional scopes of a container the
 * subclass configures.
 */
public abstract class MetaStoreContract extends StoreContract {

    private final Ref a = ref(1);
    private final Ref b = ref(2);
    private final Ref correlation = ref(9);

    private <T> T call(Function<IMetaStore, T> fn) {
        return TestEnvironment.inTransaction(container, IMetaStore.class, fn);
    }

    @Test
    void persistsReadsUpdatesAndDeletes() {
        call(s -> {
            // persist returns the number of names written, here 2.
            assertEquals(2, s.persist(a, correlation, PropertyAccessor.build("x.one", "1", "x.two", "2")));
            // The single-name overload with a null correlation, so b is not tied to the
            // correlation ref.
            return s.persist(b, null, "y", "3");
        });
        call(s -> {
            assertEquals(Map.of("x.one", "1", "x.two", "2"), s.get(RefCollection.of(a)).get(a).toMap());
            Map<Ref, PropertyAccessor> named = s.get(RefCollection.of(a, b), "x.two", "y");
            assertEquals(Map.of("x.two", "2"), named.get(a).toMap());
            assertEquals(Map.of("y", "3"), named.get(b).toMap());
            assertEquals(Optional.of("3"), s.get(b, "y"));
            // Every requested ref gets an entry; b has no names under "x.", so its accessor is
            // empty rather than missing.
            Map<Ref, PropertyAccessor> prefixed = s.getByPrefix(RefCollection.of(a, b), "x.");
            assertEquals(Map.of("x.one", "1", "x.two", "2"), prefixed.get(a).toMap());
            assertTrue(prefixed.get(b).isEmpty());
            assertEquals(Set.of(a), s.getByCorrelation(correlation).keySet());
            // update returns the previous value, "3" here; for a name that does not exist it
            // returns empty and does not create it, as the next block confirms.
            assertEquals(Optional.of("3"), s.update(b, "y", "4"));
            assertEquals(Optional.empty(), s.update(b, "z", "5"));
            return null;
        });
        call(s -> {
            assertEquals(Optional.empty(), s.get(b, "z"));
            // Trace: "x.o" matches only x.one, giving 1; the correlation then removes a's
            // remaining x.two, giving 1; and delete removes b's y, giving 1.
            assertEquals(1, s.deleteByPrefix(RefCollection.of(a, b), "x.o"));
            assertEquals(1, s.deleteByCorrelation(correlation));
            assertEquals(1, s.delete(RefCollection.of(a, b)));
            return null;
        });
        // After the deletes, every accessor returned for a and b is empty.
        assertTrue(call(s -> s.get(RefCollection.of(a, b))).values().stream().allMatch(PropertyAccessor::isEmpty));
    }

    @Test
    void persistAndUpdateReplaceTheValueOfAName() {
        call(s -> {
            s.persist(a, correlation, "x", "1");
            // Persisting x again with a null correlation replaces the value and drops the
            // correlation, so getByCorrelation is empty below.
            s.persist(a, null, PropertyAccessor.build("x", "2"));
            s.persist(b, null, "y", "1");
            return s.update(b, "y", "2");
        });
        call(s -> {
            assertEquals(Optional.of("2"), s.get(a, "x"));
            assertTrue(s.getByCorrelation(correlation).isEmpty());
            assertEquals(Optional.of("2"), s.get(b, "y"));
            assertEquals(1, s.delete(RefCollection.of(b)));
            return null;
        });
    }

    @Test
    void aPrefixWithUnderscoreOrPercentMatchesThemAsThemselves() {
        // "_" and "%" are SQL LIKE wildcards; if they were not matched literally, "x_" would also
        // match "xy1" and "x%" would match every name starting with x.
        call(s -> s.persist(a, null, PropertyAccessor.build("x_1", "1", "xy1", "2", "x%1", "3")));
        call(s -> {
            assertEquals(Map.of("x_1", "1"), s.getByPrefix(RefCollection.of(a, b), "x_").get(a).toMap());
            assertEquals(1, s.deleteByPrefix(RefCollection.of(a), "x_"));
            // "x%" matches only "x%1", leaving "xy1" as the last entry.
            assertEquals(1, s.deleteByPrefix(RefCollection.of(a, b), "x%"));
            return null;
        });
        assertEquals(Map.of("xy1", "2"), call(s -> s.get(RefCollection.of(a))).get(a).toMap());
    }
}
