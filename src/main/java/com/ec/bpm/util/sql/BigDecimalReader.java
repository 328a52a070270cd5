/*
 * Reads one column of the current row as a BigDecimal, chosen by name or by one-based index
 * depending on which constructor ran.
 */
package com.ec.bpm.util.sql;

import com.ec.bpm.util.Guard;

import java.sql.ResultSet;

public class BigDecimalReader implements IRecordReader {
    private String columnToRead;
    private Integer columnIdxToRead;

    public BigDecimalReader(String columnToRead) {
        Guard.argNotEmpty("columnToRead", columnToRead);
        this.columnToRead = columnToRead;
    }

    public BigDecimalReader(int columnToRead) {
        this.columnIdxToRead = columnToRead;
    }

    @Override
    public Object readRow(ResultSet resultSet) throws Exception {
        // Only one field is set; a non-null name wins, otherwise the stored index is unboxed.
        if (columnToRead != null) {
            return resultSet.getBigDecimal(columnToRead);

        } else {
            return resultSet.getBigDecimal(columnIdxToRead);
        }
    }

    @Override
    public void reset() {}
}
