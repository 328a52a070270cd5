/*
 * Reader that ignores the row and yields null; SqlQuery.exists uses it to count rows.
 */
package com.ec.bpm.util.sql;

import java.sql.ResultSet;

public class NullReader implements IRecordReader {

    @Override
    public Object readRow(ResultSet reader) throws Exception {
        return null;
    }

    @Override
    public void reset() {}
}
