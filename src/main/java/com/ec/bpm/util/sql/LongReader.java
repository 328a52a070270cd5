/*
 * Reads one column of the current row as a long, chosen by name or by one-based index depending on
 * the constructor.
 */
package com.ec.bpm.util.sql;

import com.ec.bpm.util.Guard;

import java.sql.ResultSet;

public class LongReader implements IRecordReader {
    private String columnToRead;
    private Integer columnIdxToRead;

    public LongReader(String columnToRead) {
        Guard.argNotEmpty("columnToRead", columnToRead);
        this.columnToRead = columnToRead;
    }

    public LongReader(int columnToRead) {
        this.columnIdxToRead = columnToRead;
    }

    @Override
    public Object readRow(ResultSet resultSet) throws Exception {
        // The name is null only after the index constructor; SQL NULL reads as 0.
        if (columnToRead != null) {
            return resultSet.getLong(columnToRead);

        } else {
            return resultSet.getLong(columnIdxToRead);
        }
    }

    @Override
    public void reset() {}
}
