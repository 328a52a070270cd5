/*
 * Checks ExceptionDoc and ExceptionPatternRegistry. find looks for an IDocumentedException's doc
 * in a throwable's cause chain, and create builds a new doc from the chain's messages. push and
 * copyWithLink return new docs, while withProperty changes the receiver. The registry tries
 * patterns registered for the exception type, then global ones, then its parent.
 */
package com.ec.bpm.infrastructure.expattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.sandbox.Scope;

import java.util.List;

import org.junit.jupiter.api.Test;

class ExceptionDocTest {

	@Test
	void docsAreFoundInTheCauseChainOrCreatedFromIt() {
		Documented documented = new Documented();
		BpmException outer = new BpmException("outer", documented);

		// create does not reuse the documented cause's doc. It collects the outer message and then
		// "documented", and takes the BpmException's id as refId.
		ExceptionDoc created = ExceptionDoc.create(outer);
		// Messages are trimmed (" plain " becomes "plain") and the inner cause's message follows.
		// refId stays null.
		ExceptionDoc plain = ExceptionDoc.findOrCreate(new IllegalStateException(" plain ", new RuntimeException("inner")));

		assertSame(documented.doc, ExceptionDoc.find(outer).get());
		// findOrCreate returns the found doc itself rather than a copy.
		assertSame(documented.doc, ExceptionDoc.findOrCreate(outer));
		assertEquals(List.of(outer.getMessage(), "documented"), List.of(created.messages()));
		assertEquals(outer.getId(), created.refId());
		assertEquals(List.of("plain", "inner"), List.of(plain.messages()));
		assertNull(plain.refId());
		// With no documented exception in the chain, find is empty.
		assertFalse(ExceptionDoc.find(new IllegalStateException()).isPresent());
	}

	@Test
	void pushAndCopyMakeNewDocsWhileWithPropertyChangesThisOne() {
		// withProperty returns the same doc, so it chains onto the constructor.
		ExceptionDoc doc = new ExceptionDoc("r1", "first", "fix it").withProperty("code", 7);

		// push puts "second" in front of "first", keeps the suggestion "fix it" and takes r2 as
		// refId, but does not carry the "code" property over.
		ExceptionDoc pushed = doc.push("r2", "second", null);
		// copyWithLink keeps the properties and swaps only the refId.
		ExceptionDoc linked = doc.copyWithLink("r3");

		assertEquals(List.of("second", "first"), List.of(pushed.messages()));
		assertEquals(List.of("fix it"), List.of(pushed.suggestions()));
		assertEquals("r2", pushed.refId());
		assertFalse(pushed.properties().contains("code"));
		assertEquals("r3", linked.refId());
		assertEquals(7, linked.properties().getInt("code").get());
		// Short form: message, suggestion, then the ref id in parentheses.
		assertEquals("first fix it (ref: r1)", doc.toShortUiString());
	}

	@Test
	void patternsMatchByTypeThenGloballyThenThroughTheParent() {
		ExceptionPatternRegistry parent = ExceptionPatternRegistry.create();
		parent.register(new Says("parent", RuntimeException.class));
		ExceptionPatternRegistry registry = ExceptionPatternRegistry.createWithParent(parent);
		// Registered for IllegalStateException but matching only IllegalArgumentException, so for
		// an IllegalStateException it returns null and "typed" is tried next.
		registry.register(new Says("never", IllegalArgumentException.class), IllegalStateException.class);
		registry.register(new Says("typed", IllegalStateException.class), IllegalStateException.class);
		registry.register(new Says("global", IllegalArgumentException.class));

		ExceptionDoc typed = registry.match(new IllegalStateException(), null).get();

		assertEquals("typed", typed.messages()[0]);
		// A matched doc records the pattern's class name under PatternNameDocProp.
		assertEquals(Says.class.getName(), typed.properties().getStr(ExceptionPatternRegistry.PatternNameDocProp).get());
		// IllegalArgumentException has no typed pattern, so the global "global" answers.
		assertEquals("global", registry.match(new IllegalArgumentException(), null).get().messages()[0]);
		// No local pattern matches a plain RuntimeException, so the parent's answers.
		assertEquals("parent", registry.match(new RuntimeException(), null).get().messages()[0]);
		// Error matches no pattern, not even the parent's, so the result is empty.
		assertFalse(registry.match(new Error(), null).isPresent());
	}

	static class Says extends ExceptionPattern {
		private final String text;
		private final Class<?> when;

		Says(String text, Class<?> when) {
			this.text = text;
			this.when = when;
		}

		@Override
		public ExceptionDoc match(Throwable t, Scope scope) {
			// null means no match, and the registry moves on to the next pattern.
			return when.isInstance(t) ? new ExceptionDoc(null, text) : null;
		}
	}

	static class Documented extends RuntimeException implements IDocumentedException {
		final ExceptionDoc doc = new ExceptionDoc("doc-1", "documented");

		@Override
		public ExceptionDoc getDoc() {
			return doc;
		}
	}
}
