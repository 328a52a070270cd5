package com.ec.bpm.util.sql.reader;

import com.ec.bpm.util.reader.ObjectReader;
import com.ec.bpm.util.sql.builder.Element;

import java.io.IOException;
import java.io.Reader;

public class SqlReader extends ObjectReader<Element> {

	/**
	 * Tokenizing is delegated to a SqlTokenReader over the given reader.
	 */
	public SqlReader(Reader reader) {
		super(new SqlTokenReader(reader));
	}

	@Override
	public Element read() throws IOException {
		// Not implemented; always returns null.
		return null;
	}
}
