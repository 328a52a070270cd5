/*
 * Feeds CsvReader text through a StringReader. readAll returns one Tuple per line, and read
 * returns one Tuple at a time and null at end of input. The tests cover quoted fields, bracketed
 * lists and braced maps, empty fields read as null, line ends, error positions and reading on
 * after a parse error.
 */
package com.ec.bpm.util.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ec.bpm.util.model.Tuple;

class CsvReaderTest {

	private static List<Tuple> readAll(String csv) throws IOException {
		return new CsvReader(new StringReader(csv)).readAll();
	}

	@Test
	void readsOneTuplePerLine() throws IOException {
		Map<Object, Object> map = new LinkedHashMap<>();
		map.put("k", "v");
		map.put("n", "1");
		// Spaces around a field are dropped and a comma inside quotes is kept. On ",2," the empty
		// text before the first comma and after the last comma each become null. "3," gives ("3",
		// null). \r\n and \n both end a line.
		List<Tuple> lines = readAll("a, 'b, c' ,[x, y],{k=v, n=1}\r\n,2,\n3,");
		assertEquals(Arrays.asList(
				new Tuple("a", "b, c", Arrays.asList("x", "y"), map),
				new Tuple(null, "2", null),
				new Tuple("3", null)), lines);
	}

	@Test
	void aQuoteOfTheOtherKindStaysInTheString() throws IOException {
		assertEquals(Arrays.asList(new Tuple("it's", "say \"hi\"")), readAll("\"it's\",'say \"hi\"'"));
	}

	@Test
	void errorNamesThePosition() {
		// Text after a closing bracket fails the line, and the message must contain the position
		// shown.
		IllegalStateException ex = assertThrows(IllegalStateException.class, () -> readAll("[x]y"));
		assertTrue(ex.getMessage().contains("Token [3, 1]"), ex.getMessage());
	}

	@Test
	void loneCarriageReturnEndsTheLineOnly() throws IOException {
		// A lone \r ends the line "a", and "bc" is read as the next line.
		assertEquals(Arrays.asList(new Tuple("a"), new Tuple("bc")), readAll("a\rbc"));
	}

	@Test
	void parseErrorDoesNotSpoilTheNextRead() throws IOException {
		CsvReader reader = new CsvReader(new StringReader("'p' q\n['x' y\nok,[z]"));
		Tuple restOfBrokenLine = new Tuple((Object) null);
		// Each failed read is followed by a read that returns a single-null tuple before the next
		// line is reached. After that, "ok,[z]" still parses and the end of input gives null.
		assertThrows(IllegalStateException.class, reader::read);
		assertEquals(restOfBrokenLine, reader.read());
		assertThrows(IllegalStateException.class, reader::read);
		assertEquals(restOfBrokenLine, reader.read());
		assertEquals(new Tuple("ok", Arrays.asList("z")), reader.read());
		assertNull(reader.read());
		// A new reader on other input still parses normally.
		assertEquals(Arrays.asList(new Tuple("1")), readAll("1"));
	}
}
