/*
 * Checks that PersistenceUtil keeps one EntityManagerFactory per persistence unit until that unit
 * is closed, and that it binds named query parameters from a map. Closing one unit, or all units,
 * must close the factories it handed out. The test uses the shared H2 data source that
 * TestEnvironment.properties starts.
 */
package com.ec.bpm.infrastructure.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;

import org.junit.jupiter.api.Test;

class PersistenceUtilTest {

    @Test
    void keepsOneFactoryPerUnitUntilClosedAndFillsQueryParameters() {
        PersistenceUtil util = new PersistenceUtil();
        Map<String, String> properties = TestEnvironment.properties();
        EntityManagerFactory first = util.getOrCreateFactory(TestEnvironment.Unit, properties);
        // A second request for the same unit must return the identical instance, not build a new
        // factory.
        assertSame(first, util.getOrCreateFactory(TestEnvironment.Unit, properties));

        EntityManager em = first.createEntityManager();
        Query query = em.createQuery("select count(e) from MetaEntity e where e.name = :name and e.version = :version");
        util.fillParameters(query, Map.of("name", "none", "version", 0));
        // The query counts MetaEntity rows named "none" with version 0, and the count comes back
        // as a Long equal to 0.
        assertEquals(0L, query.getSingleResult());
        em.close();

        // After closeFactory the old factory is closed, and the next request builds a fresh, open
        // one.
        util.closeFactory(TestEnvironment.Unit);
        assertFalse(first.isOpen());
        EntityManagerFactory second = util.getOrCreateFactory(TestEnvironment.Unit, properties);
        assertNotSame(first, second);
        assertTrue(second.isOpen());
        // closeAllFactories must also close the factory built after closeFactory.
        util.closeAllFactories();
        assertFalse(second.isOpen());
    }
}
