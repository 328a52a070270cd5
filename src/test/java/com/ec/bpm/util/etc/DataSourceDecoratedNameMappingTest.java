/*
 * A name with a suffix after its last '@' comes back with that suffix cut off, without going to
 * the next handler. A plain name goes to the next handler, which maps only "jdbc/ds" and gives
 * null for any other name.
 */
package com.ec.bpm.util.etc;

import com.ec.bpm.util.model.chaining.OneToOneMappingHandler;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DataSourceDecoratedNameMappingTest {

	@Test
	void stripsTheLastSuffixAndPassesPlainNamesOn() {
		DataSourceDecoratedNameMapping mapping = new DataSourceDecoratedNameMapping();
		mapping.setNext(new OneToOneMappingHandler<>("jdbc/ds", "java:/jdbc/ds"));

		assertEquals("jdbc/ds", mapping.handle("jdbc/ds@node1"));
		assertEquals("jdbc/ds@a", mapping.handle("jdbc/ds@a@b"));
		assertEquals("java:/jdbc/ds", mapping.handle("jdbc/ds"));
		assertNull(mapping.handle("jdbc/other"));
	}
}
