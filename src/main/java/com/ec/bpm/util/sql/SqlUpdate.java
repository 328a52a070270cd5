/*
 * Runs INSERT, UPDATE or DELETE statements, expanding collection and array arguments through
 * prepareSql and binding them with setParameter. The int-returning update overloads give the
 * driver's affected-row count. The Connection overload with a keyReader requests generated keys
 * and returns one keyReader result per key row instead. Each path calls the manager's closeAll in
 * finally, on success or failure.
 */
package com.ec.bpm.util.sql;

import com.ec.bpm.util.Guard;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

/**
 * This class handles SQL in-place UPDATE/INSERT/DELETE command, optionally returning auto-generated keys.
 */
public class SqlUpdate extends SqlCommand {

    public SqlUpdate(String query) {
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

    /**
     * Returns a raw List of whatever keyReader yields for each generated-key row.
     */
    public List update(Connection connection, IRecordReader keyReader, Object... arguments) {
        return _doExecute(new ResourceManager(connection), keyReader, arguments);
    }

    private List _doExecute(ResourceManager manager, IRecordReader keyReader, Object[] arguments) {

        ResourceManager resourceManager = manager.newManager();
        LinkedList<Object> actualArgs = new LinkedList<Object>();
        List result = new LinkedList<>();

        try {
            String query = prepareSql(arguments, actualArgs);
            // RETURN_GENERATED_KEYS makes getGeneratedKeys below usable; without it the driver
            // need not return keys.
            PreparedStatement statement = resourceManager.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);

            int argumentPosition = 0;
            for (Object arg : actualArgs) {
                argumentPosition++;
                setParameter(statement, argumentPosition, arg);
            }

            // The affected-row count is not used on this path.
            statement.executeUpdate();

            ResultSet generatedKeys = statement.getGeneratedKeys();
            resourceManager.watchResultSet(generatedKeys);

            // Which key columns appear depends on the driver; no rows give an empty list.
            while (generatedKeys.next()) {
                try {
                    result.add(keyReader.readRow(generatedKeys));

                } catch (Exception e) {
                    // Reader failures become RuntimeExceptions, which pass the SQLException catch
                    // below.
                    throw new RuntimeException("Cannot create object for result.", e);
                }
            }

        } catch (SQLException e) {
            // The message quotes the stored text, not the expanded query.
            throw new RuntimeException("Query '" + getQuery() + "' failed.", e);

        } finally {
            resourceManager.closeAll();
        }

        return result;
    }

    private int _doExecute(ResourceManager manager, Object[] arguments) {

        ResourceManager resourceManager = manager.newManager();
        LinkedList<Object> actualArgs = new LinkedList<Object>();
        int result = 0;

        try {
            String query = prepareSql(arguments, actualArgs);
            // No generated keys are requested on this path.
            PreparedStatement statement = resourceManager.prepareStatement(query);

            int argumentPosition = 0;
            for (Object arg : actualArgs) {
                argumentPosition++;
                setParameter(statement, argumentPosition, arg);
            }

            result = statement.executeUpdate();

        } catch (SQLException e) {
            throw new RuntimeException("Query '" + getQuery() + "' failed.", e);

        } finally {
            resourceManager.closeAll();
        }

        return result;
    }
}
