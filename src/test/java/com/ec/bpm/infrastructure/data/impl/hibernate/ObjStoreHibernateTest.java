/*
 * Checks ObjStoreHibernate end to end on the H2 unit. Objects are kept per owner ref and class,
 * and a later persist for the same owner replaces the earlier object. Reads and deletes work by
 * owner or by correlation. Each step runs in its own Transactional scope through
 * TestEnvironment.inTransaction, and the container is created and removed inside the test.
 */
package com.ec.bpm.infrastructure.data.impl.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.data.IObjStore;
import com.ec.bpm.infrastructure.data.TestEnvironment;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ObjStoreHibernateTest {

    /**
     * Minimal Obj subclass whose only state is text, so a read can be checked by its text.
     */
    static class Note extends Obj<Ref> {
        String text;

        /**
         * The JSON reader builds objects through a no-argument constructor.
         */
        Note() {
        }

        Note(Ref of, String text) {
            super(of);
            this.text = text;
        }
    }

    private static List<String> texts(ObjCollection<Note> notes) {
        return notes.stream().map(n -> n.text).collect(Collectors.toList());
    }

    @Test
    void storesOneObjectPerOwnerAndClass() {
        // A random type keeps these refs apart from rows left by other tests, since
        // TestEnvironment keeps the in-memory database open with DB_CLOSE_DELAY=-1.
        String type = "obj-" + UUID.randomUUID();
        Ref a = Ref.ofFullId(type, 1L);
        Ref b = Ref.ofFullId(type, 2L);
        Ref correlation = Ref.ofFullId(type, 9L);
        Container c = TestEnvironment.container(cfg -> {
            TestEnvironment.hibernate(cfg);
            cfg.rootServiceManager().register(new ObjStoreHibernate(TestEnvironment.Unit), IObjStore.class);
        });

        TestEnvironment.inTransaction(c, IObjStore.class, s -> {
            s.persist(ObjCollection.of(new Note(a, "a1"), new Note(b, "b1")), correlation);
            return null;
        });
        TestEnvironment.inTransaction(c, IObjStore.class, s -> {
            // A second Note for a, with no correlation, replaces a1, as the read of "a2" below
            // shows. b1 keeps the correlation.
            s.persist(new Note(a, "a2"), null);
            return null;
        });
        TestEnvironment.inTransaction(c, IObjStore.class, s -> {
            assertEquals("a2", s.get(a, Note.class).get().text);
            assertEquals(List.of("a2", "b1"), texts(s.get(RefCollection.of(a, b), Note.class)));
            // Only b1 still carries the correlation, because a's note was replaced by one
            // persisted with null.
            assertEquals(List.of("b1"), texts(s.getByCorrelation(correlation, Note.class)));
            assertEquals(1, s.delete(a, Note.class));
            // With Obj.class the correlated delete is expected to remove nothing, even though Note
            // extends Obj.
            assertEquals(0, s.deleteByCorrelation(correlation, Obj.class));
            // Without a class filter the same correlation removes b's note.
            assertEquals(1, s.deleteByCorrelation(correlation));
            return null;
        });
        // Both notes are gone after the deletes.
        assertEquals(0, TestEnvironment.inTransaction(c, IObjStore.class, s -> s.get(RefCollection.of(a, b), Note.class)).size());
        // Removed by hand because this test does not extend StoreContract.
        ContainerManager.instance().closeAndRemove(c.ref());
    }
}
