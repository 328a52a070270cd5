/*
 * Tests CachedConnectionProvider with one in-memory H2 connection that start() opens and stop()
 * closes. Each test registers the provider under tag "db" and uses it twice within one scope
 * through useTwice, checking that both uses get the same open connection. The two factories differ
 * in who closes it: withoutAutoClose never closes it, while with withAutoClose closing the
 * provider closes the connection.
 */
package com.ec.bpm.infrastructure.resource.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.TestContainers;
import com.ec.bpm.infrastructure.resource.IResourceProviderRegistry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CachedConnectionProviderTest {

	private Container container;
	private IResourceProviderRegistry root;
	private Connection connection;

	@BeforeEach
	void start() throws SQLException {
		container = TestContainers.start();
		root = TestContainers.config(container).rootResourceProviderRegistry();
		// An H2 URL without a database name gives an in-memory database private to this
		// connection.
		connection = DriverManager.getConnection("jdbc:h2:mem:");
	}

	@AfterEach
	void stop() throws SQLException {
		TestContainers.stop(container);
		// Runs after the container stops; closing a connection the provider already closed is
		// allowed by JDBC.
		connection.close();
	}

	@Test
	void withoutAutoCloseEveryUseGetsTheOneConnectionAndItIsNeverClosed() throws SQLException {
		CachedConnectionProvider provider = CachedConnectionProvider.withoutAutoClose(connection);
		root.register(provider, Connection.class, "db");

		assertSame(connection, useTwice());
		provider.close();
		assertFalse(connection.isClosed());
		// Once the provider is closed, use hands out null instead of the connection.
		assertNull(provider.use(c -> c));
	}

	@Test
	void withAutoCloseTheConnectionOutlivesEachUseAndClosesWithTheProvider() throws SQLException {
		CachedConnectionProvider provider = CachedConnectionProvider.withAutoClose(connection);
		root.register(provider, Connection.class, "db");

		// A use that throws does not close the connection: useTwice afterwards still finds it
		// open.
		assertThrows(IllegalStateException.class, () -> root.consume(Connection.class, "db", c -> {
			throw new IllegalStateException("boom");
		}));
		assertSame(connection, useTwice());
		provider.close();
		assertTrue(connection.isClosed());
	}

	private Connection useTwice() throws SQLException {
		// Both uses run in one scope, so the second can show the first left the connection open.
		Connection[] used = TestContainers.inScope(container, scope -> new Connection[] {
			scope.resourceProviders().use(Connection.class, "db", c -> c),
			scope.resourceProviders().use(Connection.class, "db", c -> c) });
		assertSame(used[0], used[1]);
		assertFalse(used[1].isClosed());
		return used[1];
	}
}
