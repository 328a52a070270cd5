/*
 * Abstract reader base with an empty reset; subclasses supply readRow.
 */
package com.ec.bpm.util.sql;

public abstract class RecordReaderBase implements IRecordReader {
    @Override public void reset() {}
}
