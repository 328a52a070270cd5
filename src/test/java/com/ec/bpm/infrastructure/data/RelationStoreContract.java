package com.ec.bpm.infrastructure.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The IRelationStore calls as a caller makes them, on the store a container the subclass configures
 * serves. Each test has its own refs, because the database outlives a test.
 */
public abstract class RelationStoreContract {

    private final String type = "rel-" + UUID.randomUUID();
    private final Ref a = Ref.ofFullId(type, 1L);
    private final Ref b = Ref.ofFullId(type, 2L);
    private final Ref x = Ref.ofFullId(type, 10L);
    private final Ref y = Ref.ofFullId(type, 11L);
    private final Ref z = Ref.ofFullId(type, 12L);
    private final Ref correlation = Ref.ofFullId(type, 9L);
    private Container container;

    /**
     * Registers the store and what it needs.
     */
    protected abstract void configure(IContainerConfigService cfg);

    @BeforeEach
    void start() {
        container = TestEnvironment.container(this::configure);
    }

    @AfterEach
    void stop() {
        ContainerManager.instance().closeAndRemove(container.ref());
    }

    @Test
    void persistsReadsAndDeletesRelations() {
        IRelationStore s = container.sandbox().get().current().services().require(IRelationStore.class);
        Relation parents = new Relation(a, "parent", x, y);
        Relation child = new Relation(a, "child", z);

        assertEquals(2, s.persist(parents, correlation));
        assertEquals(child, s.persist(a, "child", RefCollection.of(z), null));
        assertEquals(1, s.persist(new Relation(b, "parent", z)));

        assertEquals(ObjCollection.of(parents), s.get(a, "parent"));
        assertEquals(ObjCollection.of(parents, new Relation(b, "parent", z)), s.get(RefCollection.of(a, b), "parent"));
        assertEquals(ObjCollection.of(parents, child), s.getAll(a));
        assertEquals(3, s.getAll(RefCollection.of(a, b)).size());
        assertEquals(RefCollection.of(x, y), s.getOne(a, "parent"));
        assertEquals(ObjCollection.of(parents), s.getAllByCorrelation(correlation));
        assertEquals(ObjCollection.of(), s.getByCorrelation(correlation, "child"));

        assertEquals(1, s.delete(a, "parent", RefCollection.of(x)));
        assertEquals(RefCollection.of(y), s.getOne(a, "parent"));
        assertEquals(1, s.deleteByCorrelation(correlation));
        assertEquals(ObjCollection.of(child), s.getAll(a));
    }
}
