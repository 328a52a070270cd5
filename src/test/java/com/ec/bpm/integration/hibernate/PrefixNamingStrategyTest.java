/*
 * Checks that Hibernate, started through the test environment's container, creates its tables with
 * the configured prefix and keeps each name within 30 characters; it does this by listing matching
 * tables through JDBC metadata.
 */
package com.ec.bpm.integration.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.data.TestEnvironment;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

class PrefixNamingStrategyTest {

    /**
     * The test ecbpm-core.properties sets the prefix ECBPM_PREFIXED_ and no base naming strategy.
     */
    @Test
    void hibernateCreatesTheTablesWithThePrefixCutAt30Characters() throws Exception {
        // Creating the container with the hibernate setup is what creates the schema; the same
        // container is closed at the end of the test.
        Container c = TestEnvironment.container(TestEnvironment::hibernate);
        Set<String> tables = new HashSet<>();
        DataSource dataSource = (DataSource) new InitialContext().lookup(TestEnvironment.DataSourceName);
        try (Connection connection = dataSource.getConnection();
             ResultSet rs = connection.getMetaData().getTables(null, null, "ECBPM\\_PREFIXED\\_%", null)) {
            while (rs.next()) {
                tables.add(rs.getString("TABLE_NAME"));
            }
        }

        // The last name is exactly 30 characters: the 15-character prefix plus 15 characters of
        // the base name, the last of them an underscore.
        assertEquals(Set.of("ECBPM_PREFIXED_BPM_OBJ_META", "ECBPM_PREFIXED_BPM_OBJ", "ECBPM_PREFIXED_BPM_EXT_META",
                "ECBPM_PREFIXED_BPM_OBJ_RELATI_"), tables);
        ContainerManager.instance().closeAndRemove(c.ref());
    }
}
