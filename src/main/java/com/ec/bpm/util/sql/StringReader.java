/*
 * Reads one named column of the ResultSet's current row as a String. It keeps no state between
 * rows, so reset has nothing to do.
 */
package com.ec.bpm.util.sql;

import com.ec.bpm.util.Guard;

import java.sql.ResultSet;

public class StringReader implements IRecordReader {

	private String columnToRead;
	
	public StringReader(String columnToRead) {
		// An empty column name is rejected here, when the reader is built, rather than on the
		// first row read.
		Guard.argNotEmpty("columnToRead", columnToRead);
		this.columnToRead = columnToRead;
	}
	
	@Override
	public Object readRow(ResultSet resultSet) throws Exception {
		return resultSet.getString(this.columnToRead);
	}

	@Override
	public void reset() {
		// Nothing to reset
	}
}
