package com.ec.bpm.util.sql;

import com.ec.bpm.util.sql.reader.SqlReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the SQL elements of a class-path resource, as {@link SqlReader} reads any text.
 */
public class SqlResourceReader extends SqlReader {

	public SqlResourceReader(InputStream inputStream) {
		super(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
	}
}
