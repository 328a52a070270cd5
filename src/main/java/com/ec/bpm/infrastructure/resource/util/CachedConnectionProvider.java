package com.ec.bpm.infrastructure.resource.util;

import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.Tuple;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Simplest implementation of a connection provider.
 */
public class CachedConnectionProvider extends ResourceProvider<Connection> {

    private static final Logger log = Logger.getLogger(CachedConnectionProvider.class);

    private Connection connection;
    private boolean autoClose;

    /**
     * autoClose decides ownership: true means closing the provider closes the connection, false
     * means the connection is only dropped.
     */
    private CachedConnectionProvider(Connection connection, boolean autoClose) {
        this.connection = connection;
        this.autoClose = autoClose;
    }

    public static CachedConnectionProvider withAutoClose(Connection connection) {
        Guard.argNotNull("connection", connection);
        return new CachedConnectionProvider(connection, true);
    }

    public static CachedConnectionProvider withoutAutoClose(Connection connection) {
        Guard.argNotNull("connection", connection);
        return new CachedConnectionProvider(connection, false);
    }

    @Override
    public void init() {
    }

    @Override
    public void close() {
        // Only closing the provider ends the connection, under the ownership rule of
        // closeConnection.
        this.closeConnection(this.connection);
    }

    @Override
    protected Connection get(Tuple tags) {
        // Tags are ignored. Every request returns the one held connection, or null after a
        // non-owning close.
        return this.connection;
    }

    @Override
    protected void closeResource(Tuple tags, Connection connection) {
        // The end of a use keeps the connection cached and open for the next use.
    }

    private void closeConnection(Connection connection) {
        // Not owned: the reference is cleared so later get calls return null, while the connection
        // stays open for whoever created it.
        if (!this.autoClose) {
            log.debug("The connection is created outside, therefore will not be closed");
            this.connection = null;
            return;
        }

        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            log.error("Unable to close connection", e);
        }
    }

    @Override
    protected void closeResourceOnEx(Tuple tags, Connection connection, Throwable ex) {
        if (!this.autoClose) {
            log.debug("The connection is created outside, therefore will not be closed");
            return;
        }

        // Rollback runs only when auto-commit is off. A failed rollback is logged at debug level.
        // The connection stays cached and open for the next use.
        try {
            if (connection != null && !connection.isClosed() && !connection.getAutoCommit()) {
                connection.rollback();
            }
        } catch (SQLException e) {
            log.debug("Unable to rollback connection, usually the connection will be rollback by the container. Original error was: " + e.getMessage());
        }
    }
}
