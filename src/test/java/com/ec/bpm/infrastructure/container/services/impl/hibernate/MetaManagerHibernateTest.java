/*
 * Tests MetaManagerHibernate against a Hibernate-backed container built by TestEnvironment. The
 * first test sets one name twice with a flush after each in a Transactional scope. A second scope
 * then reads the value back and counts the stored rows for that name with JPQL. The second test
 * flushes without any surrounding transaction and reloads to check that the change was committed.
 */
package com.ec.bpm.infrastructure.container.services.impl.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.data.TestEnvironment;
import com.ec.bpm.infrastructure.sandbox.Transactional;

import java.util.Optional;
import java.util.UUID;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.Test;

class MetaManagerHibernateTest {

    @Test
    void flushWritesANewVersionRowPerChange() {
        // A random name keeps rows left by earlier runs out of the count.
        String name = "meta-" + UUID.randomUUID();
        Container c = TestEnvironment.container(TestEnvironment::hibernate);

        c.sandbox().get().execute(new Transactional(), scope -> {
            MetaManagerHibernate meta = new MetaManagerHibernate(TestEnvironment.Unit);
            meta.init(c.sandbox());
            meta.set(name, "1");
            // Each flush writes the current value, so setting "1" and "2" with a flush after each
            // leaves two rows for this name.
            meta.flush();
            meta.set(name, "2");
            meta.flush();
            return null;
        });
        c.sandbox().get().execute(new Transactional(), scope -> {
            MetaManagerHibernate meta = new MetaManagerHibernate(TestEnvironment.Unit);
            meta.init();
            // A fresh manager in a new transaction must see the latest value, "2", through both
            // get and getAll.
            assertEquals(Optional.of("2"), meta.get(name));
            assertEquals(Optional.of("2"), meta.getAll().getStr(name));
            // Counts MetaEntity rows for the name through the EntityManager of the persistence
            // unit TestEnvironment.Unit; two rows show a new version row per flush, not an update
            // in place.
            assertEquals(2L, (long) scope.resourceProviders().use(EntityManager.class, TestEnvironment.Unit,
                    em -> em.createQuery("select count(e) from MetaEntity e where e.name = :name", Long.class)
                            .setParameter("name", name)
                            .getSingleResult()));
            return null;
        });
        ContainerManager.instance().closeAndRemove(c.ref());
    }

    @Test
    void flushOutsideATransactionCommitsTheChanges() {
        String name = "meta-" + UUID.randomUUID();
        Container c = TestEnvironment.container(TestEnvironment::hibernate);
        // No Transactional scope surrounds these calls, so load can only return "1" if flush
        // committed on its own.
        MetaManagerHibernate meta = new MetaManagerHibernate(TestEnvironment.Unit);
        meta.init(c.sandbox());
        meta.set(name, "1");
        meta.flush();
        meta.load();
        assertEquals(Optional.of("1"), meta.get(name));
        ContainerManager.instance().closeAndRemove(c.ref());
    }
}
