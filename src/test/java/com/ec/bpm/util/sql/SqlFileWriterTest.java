/*
 * Checks when a SQL script writer adds its header, a blank line plus a line that sets define on or
 * off, ahead of appended text.
 */
package com.ec.bpm.util.sql;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SqlFileWriterTest {

	/**
	 * Platform line separator, matching what the writer puts between lines.
	 */
	private static final String Nl = String.format("%n");

	@Test
	void autoHeaderPrecedesTheFirstStatement() {
		// true turns on the automatic header, whose define line follows setDefineOn.
		SqlFileWriter writer = new SqlFileWriter(true);
		writer.setDefineOn(true);
		writer.append("select 1 from dual;").newLine();

		assertEquals(Nl + "set define on;" + Nl + "select 1 from dual;" + Nl, writer.toString());
	}

	@Test
	void explicitHeaderIsWrittenOnce() {
		SqlFileWriter auto = new SqlFileWriter(true).writeFileHeader();
		SqlFileWriter manual = new SqlFileWriter(false);
		manual.append("x");

		assertEquals(Nl + "set define off;" + Nl, auto.toString());
		assertFalse(manual.isHeaderWritten());
		assertEquals("x", manual.toString());
	}
}
