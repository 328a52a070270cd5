/*
 * Runs a SELECT and maps rows to TReturn objects through an IRecordReader. The get overloads
 * return every row, and getOne requests one row and returns it or null. exists reads with a
 * NullReader only to see whether a row came back. Each overload picks a DataSource or Connection
 * source and a reader, then calls _doExecute. That method expands arguments with prepareSql, binds
 * them with setParameter and reads up to readNum rows. In finally it calls the manager's closeAll
 * and then the reader's reset.
 */
package com.ec.bpm.util.sql;

import com.ec.bpm.util.Guard;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

/**
 * This class handles SQL SELECT command.
 *
 * @param <TReturn> the type of the objects read from the rows
 */
public class SqlQuery<TReturn> extends SqlCommand {

    /**
     * Reader used by the overloads that take none, except exists.
     */
    private IRecordReader defaultReader;

    public SqlQuery(String query, IRecordReader defaultReader) {
        super(query);

        Guard.argNotNull("defaultReader", defaultReader);
        this.defaultReader = defaultReader;
    }

    public List<TReturn> get(DataSource dataSource, Object... arguments) {
        return _doExecute(new ResourceManager(dataSource), this.defaultReader, UnlimitedItemsCount, arguments);
    }

    public List<TReturn> get(DataSource dataSource, IRecordReader reader, Object... arguments) {
        return _doExecute(new ResourceManager(dataSource), reader, UnlimitedItemsCount, arguments);
    }

    public TReturn getOne(DataSource dataSource, Object... arguments) {
        return getOne(dataSource, this.defaultReader, arguments);
    }

    public TReturn getOne(DataSource dataSource, IRecordReader reader, Object... arguments) {
        List<TReturn> resultList = _doExecute(new ResourceManager(dataSource), reader, 1, arguments);

        // A null return means either no row or a first row the reader mapped to null.
        if (resultList.size() > 0) {
            return resultList.get(0);

        } else {
            return null;
        }
    }

    public boolean exists(DataSource dataSource, Object... arguments) {
        List<TReturn> resultList = _doExecute(new ResourceManager(dataSource), new NullReader(), 1, arguments);

        // NullReader still adds one null element per row, so the size counts rows; with a limit of
        // 1 it is 0 or 1.
        return resultList.size() == 1;
    }

    /**
     * A readSize of 0 returns an empty list, and any negative value reads every row, since
     * _doExecute applies the limit only above -1.
     */
    public List<TReturn> get(Connection connection, Integer readSize, Object[] arguments) {
        // A null readSize reads all rows. The arguments come as an array, not as varargs, so a call
        // with an Integer argument, get(connection, id), binds it through get(Connection, Object...).
        return _doExecute(new ResourceManager(connection), this.defaultReader, readSize == null ? UnlimitedItemsCount : readSize, arguments);
    }

    public List<TReturn> get(Connection connection, Object... arguments) {
        return _doExecute(new ResourceManager(connection), this.defaultReader, UnlimitedItemsCount, arguments);
    }

    public List<TReturn> get(Connection connection, IRecordReader reader, Object... arguments) {
        return _doExecute(new ResourceManager(connection), reader, UnlimitedItemsCount, arguments);
    }

    public TReturn getOne(Connection connection, Object... arguments) {
        return getOne(connection, this.defaultReader, arguments);
    }

    public TReturn getOne(Connection connection, IRecordReader reader, Object... arguments) {
        List<TReturn> resultList = _doExecute(new ResourceManager(connection), reader, 1, arguments);

        if (resultList.size() > 0) {
            return resultList.get(0);

        } else {
            return null;
        }
    }

    public boolean exists(Connection connection, Object... arguments) {
        List<TReturn> resultList = _doExecute(new ResourceManager(connection), new NullReader(), 1, arguments);

        return resultList.size() == 1;
    }

    /**
     * Sentinel passed as readNum for no row limit.
     */
    private static final int UnlimitedItemsCount = -1;

    private List<TReturn> _doExecute(ResourceManager manager, IRecordReader reader, int readNum, Object[] arguments) {
        ResourceManager resourceManager = manager.newManager();
        List<TReturn> result = new ArrayList<>();

        int itemsRemaining = readNum;
        LinkedList<Object> actualArgs = new LinkedList<Object>();

        try {
            String query = prepareSql(arguments, actualArgs);
            PreparedStatement statement = resourceManager.prepareStatement(query);

            int argumentPosition = 0;
            for (Object arg : actualArgs) {
                argumentPosition++;
                setParameter(statement, argumentPosition, arg);
            }

            ResultSet resultSet = statement.executeQuery();
            resourceManager.watchResultSet(resultSet);

            // The limit is checked after next() succeeds. With readNum 1 the first row is read,
            // next() advances once more, and the loop breaks. With -1 the first condition is
            // false, so all rows are read.
            while (resultSet.next()) {
                // Stop when the requested number of records is read
                if (itemsRemaining > UnlimitedItemsCount && itemsRemaining <= 0) {
                    break;
                }

                try {
                    Object returnObj = reader.readRow(resultSet);
                    // The cast to TReturn is unchecked; a mismatched reader fails only where the
                    // caller uses the element.
                    result.add(returnObj == null ? null : (TReturn) returnObj);
                    itemsRemaining--;

                } catch (Exception e) {
                    // Being unchecked, this passes the SQLException catch and leaves directly.
                    throw new RuntimeException("Cannot create object for result.", e);
                }
            }

        } catch (SQLException e) {
            // The message shows the stored text, not the query as expanded by prepareSql.
            throw new RuntimeException("Query '" + getQuery() + "' failed.", e);

        } finally {
            // Runs on success and failure alike, before the reader is reset.
            resourceManager.closeAll();

            // After all records are read.
            reader.reset();
        }

        return result;
    }
}
