/*
 * Runs one parameterized update statement against a DataSource or a Connection and returns the
 * affected-row count. Both update overloads wrap their source in a ResourceManager and share
 * _doExecute. That method binds arguments by position with its own type checks rather than
 * SqlCommand.prepareSql, so collections and arrays are not expanded into extra placeholders.
 */
package com.ec.bpm.util.sql;

import com.ec.bpm.util.Guard;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

public class BatchUpdate extends SqlCommand {
    public BatchUpdate(String query) {
        super(query);
        // The base constructor only rejects null; argNotEmpty is applied on top of that check.
        Guard.argNotEmpty("query", query);
    }

    public int update(DataSource dataSource, Object... arguments) {
        return _doExecute(new ResourceManager(dataSource), arguments);
    }

    public int update(Connection connection, Object... arguments) {
        return _doExecute(new ResourceManager(connection), arguments);
    }

    private int _doExecute(ResourceManager manager, Object[] arguments) {

        ResourceManager resourceManager = manager.newManager();
        int result = 0;

        try {
            PreparedStatement statement = resourceManager.prepareStatement(getQuery());

            int argumentPosition = 0;
            for (Object arg : arguments) {
                // Incremented before binding so the first argument goes to index 1, as JDBC
                // numbers parameters.
                argumentPosition++;

                if (arg instanceof String) {
                    statement.setString(argumentPosition, arg.toString());

                } else if (arg instanceof Integer) {
                    statement.setInt(argumentPosition, (Integer)arg);

                } else if (arg instanceof Long) {
                    statement.setLong(argumentPosition, (Long)arg);

                } else {
                    // Null arguments match no instanceof test and are bound here.
                    statement.setObject(argumentPosition, arg);
                }
            }

            result = statement.executeUpdate();

        } catch (SQLException e) {
            throw new RuntimeException("Query failed.", e);

        } finally {
            resourceManager.closeAll();
        }

        return result;
    }
}
