/*
 * Reads the named column of the current row with getInt and returns it boxed; SQL NULL comes back
 * as 0, per JDBC.
 */
package com.ec.bpm.util.sql;

import com.ec.bpm.util.Guard;

import java.sql.ResultSet;

public class IntReader implements IRecordReader {
    private String columnToRead;

    public IntReader(String columnToRead) {
        Guard.argNotEmpty("columnToRead", columnToRead);
        this.columnToRead = columnToRead;
    }

    @Override
    public Object readRow(ResultSet resultSet) throws Exception {
        return resultSet.getInt(this.columnToRead);
    }

    @Override
    public void reset() {}
}
