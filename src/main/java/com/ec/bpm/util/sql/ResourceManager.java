package com.ec.bpm.util.sql;

import com.ec.bpm.util.Guard;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * Holds at most one statement and one result set, plus child managers. It closes its connection
 * only if it opened that connection itself.
 */
public class ResourceManager {
    Connection connection;
    PreparedStatement statement;
    ResultSet resultSet;
    DataSource dataSource;
    /**
     * True only for a connection taken from the data source. A connection handed in stays open
     * unless closing is forced.
     */
    boolean internallyCreated;
    List<ResourceManager> subManagers = new ArrayList<ResourceManager>();

    protected ResourceManager() {
        ;
    }

    public ResourceManager(DataSource dataSource) {
        this();
        Guard.argNotNull("dataSource", dataSource);
        this.dataSource = dataSource;
    }

    public ResourceManager(Connection connection) {
        this();
        Guard.argNotNull("connection", connection);
        this.connection = connection;
    }

    /**
     * A child shares this manager's connection or data source but keeps its own statement.
     * closeSubResources on this manager closes it as well.
     */
    public ResourceManager newManager() {
        ResourceManager subManager = new ResourceManager();
        subManager.connection = this.connection;
        subManager.dataSource = this.dataSource;
        // A sub manager owns its connection only if it has to obtain one from the data source
        subManager.internallyCreated = subManager.connection == null ? true : false;

        this.subManagers.add(subManager);

        return subManager;
    }

    public synchronized Connection getConnection() throws SQLException {
        if (connection == null) {
            // The connection is opened lazily on the first statement and is then owned by this
            // manager.
            connection = dataSource.getConnection();
            internallyCreated = true;
        }

        return connection;
    }

    public synchronized PreparedStatement prepareStatement(String query, int hit) throws SQLException {
        // One statement per manager; run another statement through a new child.
        if (statement != null) {
            throw new IllegalStateException("A statement has already been created.");
        }

        statement = getConnection().prepareStatement(query, hit);

        return statement;
    }

    public synchronized PreparedStatement prepareStatement(String query) throws SQLException {
        if (statement != null) {
            throw new IllegalStateException("A statement has already been created.");
        }

        statement = getConnection().prepareStatement(query);

        return statement;
    }

    public synchronized CallableStatement prepareCallableStatement(String query) throws SQLException {
        if (statement != null) {
            throw new IllegalStateException("A statement has already been created.");
        }

        statement = getConnection().prepareCall(query);

        return (CallableStatement) statement;
    }

    public synchronized void watchResultSet(ResultSet resultSet) {
        if (this.resultSet != null) {
            throw new IllegalStateException("A result set has already been added.");
        }

        this.resultSet = resultSet;
    }

    public synchronized void closeSubResources() {
        for (ResourceManager manager : subManagers) {
            manager.closeAll();
        }

        subManagers.clear();
    }

    public synchronized void closeAll(boolean forceCloseConnection) {
        // Children close first, then the result set, the statement and the connection. Each close
        // error is swallowed so the later steps still run.
        closeSubResources();

        try {
            if (resultSet != null && resultSet.isClosed() == false) {
                resultSet.close();
                resultSet = null;
            }

        } catch (SQLException e) {
        }

        try {
            if (statement != null && statement.isClosed() == false) {
                statement.close();
                statement = null;
            }

        } catch (SQLException e) {
        }

        try {
            if ((forceCloseConnection || internallyCreated) && connection != null && connection.isClosed() == false) {
                connection.close();
                connection = null;
            }

        } catch (SQLException e) {
        }
    }

    public synchronized void closeAll() {
        closeAll(false);
    }
}
