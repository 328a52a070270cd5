/*
 * Runs IRelationStore through persist, read and delete calls against whichever implementation the
 * subclass registers in configure, so each store is held to the same behaviour. Each test takes
 * the store from the current scope of the container that StoreContract starts. Its refs come from
 * ref, so their type is unique to the test instance. The assertions fix the results: persisting a
 * Relation returns the number of related refs stored, while the owner-and-name form returns the
 * Relation. Deletes return the number of rows removed.
 */
package com.ec.bpm.infrastructure.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ec.bpm.Ref;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;

import org.junit.jupiter.api.Test;

/**
 * The IRelationStore calls as a caller makes them, on the store a container the subclass configures
 * serves.
 */
public abstract class RelationStoreContract extends StoreContract {

    /**
     * Owners a and b, related refs x, y and z, and one correlation ref, all of this instance's
     * random type.
     */
    private final Ref a = ref(1);
    private final Ref b = ref(2);
    private final Ref x = ref(10);
    private final Ref y = ref(11);
    private final Ref z = ref(12);
    private final Ref correlation = ref(9);

    @Test
    void persistsReadsAndDeletesRelations() {
        IRelationStore s = container.sandbox().get().current().services().require(IRelationStore.class);
        Relation parents = new Relation(a, "parent", x, y);
        Relation child = new Relation(a, "child", z);

        // Two related refs give a count of 2. The correlation is recorded only for this relation.
        assertEquals(2, s.persist(parents, correlation));
        assertEquals(child, s.persist(a, "child", RefCollection.of(z), null));
        assertEquals(1, s.persist(new Relation(b, "parent", z)));

        assertEquals(ObjCollection.of(parents), s.get(a, "parent"));
        // Reading several owners merges their relations of the given name into one collection.
        assertEquals(ObjCollection.of(parents, new Relation(b, "parent", z)), s.get(RefCollection.of(a, b), "parent"));
        assertEquals(ObjCollection.of(parents, child), s.getAll(a));
        assertEquals(3, s.getAll(RefCollection.of(a, b)).size());
        // getOne returns only the related refs, here x and y, not the Relation.
        assertEquals(RefCollection.of(x, y), s.getOne(a, "parent"));
        assertEquals(ObjCollection.of(parents), s.getAllByCorrelation(correlation));
        // The correlation has no "child" relation, because child was persisted with a null
        // correlation.
        assertEquals(ObjCollection.of(), s.getByCorrelation(correlation, "child"));

        // Removing x from a's parent relation deletes one row and leaves y. The correlated delete
        // below then removes y, leaving only child.
        assertEquals(1, s.delete(a, "parent", RefCollection.of(x)));
        assertEquals(RefCollection.of(y), s.getOne(a, "parent"));
        assertEquals(1, s.deleteByCorrelation(correlation));
        assertEquals(ObjCollection.of(child), s.getAll(a));
    }

    @Test
    void deletesEveryCopyOfARelationPersistedTwice() {
        IRelationStore s = container.sandbox().get().current().services().require(IRelationStore.class);
        Relation friend = new Relation(b, "friend", x);
        // The same relation is persisted four times, twice without a correlation and twice with
        // one.
        for (int i = 0; i < 2; i++) {
            s.persist(friend);
            s.persist(friend, correlation);
        }

        // The two correlated copies are removed first. delete(friend) then removes the two
        // uncorrelated ones, so copies are stored side by side and are not merged.
        assertEquals(2, s.deleteByCorrelation(correlation));
        assertEquals(2, s.delete(friend));
        assertEquals(ObjCollection.of(), s.getAll(b));
    }

    @Test
    void deleteWithNoRelatedRefsDeletesNothing() {
        IRelationStore s = container.sandbox().get().current().services().require(IRelationStore.class);
        s.persist(new Relation(a, "parent", x));
        // A relation with no related refs matches no row, so x stays.
        assertEquals(0, s.delete(new Relation(a, "parent")));
        assertEquals(RefCollection.of(x), s.getOne(a, "parent"));
    }
}
