package com.ec.bpm.util.sql;

import java.sql.ResultSet;

/**
 * A command reuses its default reader across calls. SqlQuery and FunctionCall call reset after
 * each run, on success or failure.
 */
public interface IRecordReader {
    /**
     * Reads data from the passed-in {@link ResultSet}.
     * <p>
     * Note: The {@link ResultSet} object must not alter, close or forward the position.
     *
     * @param reader the result set positioned at the row to read.
     * @return the data to be exposed.
     * @throws Exception the exception to throw in case of an error.
     */
    Object readRow(ResultSet reader) throws Exception;

    /**
     * Resets the internal states (if stateful this method must reset the states to ensure that all data are read next time).
     */
    default void reset() {
    }
}
