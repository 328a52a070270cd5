package com.ec.bpm.util.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class GeneratorsTest {

	/**
	 * Restores the previous System.out in finally, so a main that throws cannot leave later tests
	 * writing into this buffer. Splitting on \R accepts both \n and \r\n line ends.
	 */
	private static String[] run(ThrowingMain main) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			main.run(new String[0]);
		} finally {
			System.setOut(old);
		}
		return out.toString().split("\\R");
	}

	interface ThrowingMain {
		void run(String[] args) throws Exception;
	}

	@Test
	void uuidGeneratorPrintsHeadingAndUuid() throws Exception {
		String[] lines = run(UuidGenerator::main);
		assertEquals("New UUID", lines[0]);
		// Parsing the value and printing it again must give the same text, so the printed UUID is
		// already in canonical form.
		assertEquals(lines[2], UUID.fromString(lines[2]).toString());
	}

	@Test
	void randomIdGeneratorPrintsHeadingAndShortId() throws Exception {
		String[] lines = run(RandomIdGenerator::main);
		assertEquals("New random id", lines[0]);
		// Exactly eight characters from the Base64 alphabet.
		assertTrue(lines[2].matches("[A-Za-z0-9+/]{8}"), lines[2]);
	}
}
