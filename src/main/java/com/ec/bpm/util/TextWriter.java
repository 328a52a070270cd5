/*
 * Writes text straight through to a Writer, a StringWriter by default, with
 * newline-plus-indentation behaviour but no line bookkeeping. The String append and newLine go
 * through doAppend, which calls the beforeDoAppend hook and turns IOException into
 * IllegalStateException. The Appendable overloads forward directly to the writer, skip the hook
 * and let IOException propagate. toString returns the writer's own toString, which for the default
 * StringWriter is the text written so far.
 */
package com.ec.bpm.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class TextWriter implements ITextWriter {

	private final String newLineChar;

	private Writer writer;

	private int indentationLevel;

	private String indentationString;

	public TextWriter() {
		this(new StringWriter());
	}

	public TextWriter(Writer writer) {
		Guard.argNotNull("writer", writer);
		// Always the platform line separator; no constructor accepts another one.
		newLineChar = String.format("%n");

		this.writer = writer;

		indentationString = "    "; // 4 spaces
	}

	/***************************************************************************
	 * Appending
	 * ****************************************************************************************************************************************************
	 */

	@Override
	public TextWriter newLine() {
		// Indentation for the current level follows every separator, so a level change only
		// affects lines started after it.
		this.append(newLineChar);
		appendIndentation();
		return this;
	}

	private void appendIndentation() {
		// append indentation chars
		StringBuilder indentationStrBuilder = new StringBuilder();
		for (int i = 0; i < indentationLevel; i++)
			indentationStrBuilder.append(indentationString);
		String indentationStr = indentationStrBuilder.toString();

		// do append
		doAppend(indentationStr);
	}

	/*
	 * Appending
	 */
	@Override
	public TextWriter append(String str) {
		doAppend(str);
		return this;
	}

	private void doAppend(String str) {
		try
		{
			beforeDoAppend(str);
			writer.append(str);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Failed when appending string to writer", e);
		}
	}

	/**
	 * Subclasses can override this to see every string passing through doAppend before it reaches
	 * the writer; throwing here stops the write.
	 */
	protected void beforeDoAppend(String str) {}

	/*
	 * Accessors
	 */
	@Override
	public String getNewLineChar() {
		return newLineChar;
	}

	@Override
	public String toString() {
		return writer.toString();
	}

	/***************************************************************************
	 * Indentation level
	 * ****************************************************************************************************************************************************
	 */
	@Override
	public int getIndentationLevel() {
		return indentationLevel;
	}

	private void setIndentationLevel(int indentationLevel) {
		this.indentationLevel = indentationLevel;
	}

	@Override
	public TextWriter increaseIndentationLevel(int increase) {
		this.indentationLevel += increase;

		// Clamped so the level never drops below 0.
		if (indentationLevel < 0) indentationLevel = 0;

		return this;
	}

	@Override
	public Appendable append(CharSequence csq) throws IOException {
		return writer.append(csq);
	}

	@Override
	public Appendable append(CharSequence csq, int start, int end) throws IOException {
		return writer.append(csq, start, end);
	}

	@Override
	public Appendable append(char c) throws IOException {
		return writer.append(c);
	}

	@Override
	public void close() throws IOException {
		writer.close();
	}

	@Override
	public void flush() throws IOException {
		writer.flush();
	}

}
