/*
 * Runs a query through a CallableStatement and turns at most the first returned row into one
 * TReturn. The execute overloads pick a DataSource or a Connection and either the constructor's
 * reader or a per-call one, then share _doExecute. That method expands collection and array
 * arguments with prepareSql and binds the flattened values with setParameter. It then reads one
 * row, and in finally calls the manager's closeAll and then reset on the reader used.
 */
package com.ec.bpm.util.sql;

import com.ec.bpm.util.Guard;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

import javax.sql.DataSource;

public class FunctionCall<TReturn> extends SqlCommand {
    private IRecordReader defaultReader;

    public FunctionCall(String query, IRecordReader defaultReader) {
        super(query);
        Guard.argNotNull("defaultReader", defaultReader);
        this.defaultReader = defaultReader;
    }

    public TReturn execute(DataSource dataSource, Object... arguments) {
        return _doExecute(new ResourceManager(dataSource), this.defaultReader, arguments);
    }

    public TReturn execute(DataSource dataSource, IRecordReader reader, Object... arguments) {
        return _doExecute(new ResourceManager(dataSource), reader, arguments);
    }

    public TReturn execute(Connection connection, Object... arguments) {
        return _doExecute(new ResourceManager(connection), this.defaultReader, arguments);
    }

    public TReturn execute(Connection connection, IRecordReader reader, Object... arguments) {
        return _doExecute(new ResourceManager(connection), reader, arguments);
    }

    private TReturn _doExecute(ResourceManager manager, IRecordReader reader, Object[] arguments) {

        ResourceManager resourceManager = manager.newManager();
        TReturn result = null;
        LinkedList<Object> actualArgs = new LinkedList<Object>();

        try {
            // The query may come back rewritten: arguments (5, [1, 2]) turn the second '?' into
            // '?, ?' and fill actualArgs with [5, 1, 2].
            String query = prepareSql(arguments, actualArgs);
            CallableStatement statement = resourceManager.prepareCallableStatement(query);

            int argumentPosition = 0;
            for (Object arg : actualArgs) {
                argumentPosition++;
                setParameter(statement, argumentPosition, arg);
            }

            ResultSet resultSet = statement.executeQuery();
            resourceManager.watchResultSet(resultSet);

            boolean itemFetched = resultSet.next();
            // An empty result leaves result null.
            if (itemFetched) {
                try {
                    Object returnObj = reader.readRow(resultSet);
                    // The cast to TReturn is unchecked, so a reader returning the wrong type fails
                    // only where the caller uses the value.
                    result = (TReturn) returnObj;

                } catch (Exception e) {
                    // This RuntimeException is not an SQLException, so it passes the outer catch
                    // unchanged.
                    throw new RuntimeException("Cannot create object for result.", e);
                }
            }

        } catch (SQLException e) {
            throw new RuntimeException("Query '" + getQuery() + "' failed.", e);

        } finally {
            resourceManager.closeAll();
            reader.reset();
        }

        return result;
    }
}
