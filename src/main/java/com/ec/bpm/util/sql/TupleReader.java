/*
 * Copies every column of the ResultSet's current row into a Tuple sized to the row's column count.
 * It holds no state, so reset does nothing.
 */
package com.ec.bpm.util.sql;

import com.ec.bpm.util.model.Tuple;

import java.sql.ResultSet;

public class TupleReader implements IRecordReader {

	public TupleReader() {
		// Nothing to initialise
	}
	
	@Override
	public Object readRow(ResultSet resultSet) throws Exception {
		int columnCount = resultSet.getMetaData().getColumnCount();
		Tuple t = new Tuple(columnCount);
		// JDBC columns start at 1 and tuple slots start at 0, so column i goes to slot i - 1. For
		// example, three columns fill slots 0, 1 and 2.
		for (int i = 1; i <= columnCount; i++) {
			t.set(i - 1, resultSet.getObject(i));
		}
		return t;
	}

	@Override
	public void reset() {
		// Nothing to reset
	}
}
