/*
 * Builds a three-level cause chain. getRootCause must return the deepest cause, or the throwable
 * itself when it has none. findInStack must return the first throwable, starting from the top,
 * that is an instance of the given class, or null.
 */
package com.ec.bpm.util.exceptions;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class ThrowablesTest {

	@Test
	void walksTheCauseChain() {
		FileNotFoundException root = new FileNotFoundException("x");
		IllegalStateException middle = new IllegalStateException(root);
		RuntimeException top = new RuntimeException(middle);
		assertSame(root, Throwables.getRootCause(top));
		assertSame(root, Throwables.getRootCause(root));
		assertSame(middle, Throwables.findInStack(top, IllegalStateException.class));
		// FileNotFoundException matches IOException, so matching accepts subclasses.
		assertSame(root, Throwables.findInStack(top, IOException.class));
		// The top throwable itself is checked first.
		assertSame(top, Throwables.findInStack(top, RuntimeException.class));
		assertNull(Throwables.findInStack(top, Error.class));
	}
}
