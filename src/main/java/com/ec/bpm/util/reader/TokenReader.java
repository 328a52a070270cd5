package com.ec.bpm.util.reader;

import com.ec.bpm.util.Guard;

import java.io.IOException;
import java.io.Reader;

/**
 * A reader that can read tokens from a Reader.
 *
 */
public abstract class TokenReader {

	/**
	 * Marks both end of input and an empty push-back slot. A U+FFFF char read from the input is
	 * also reported as end of input.
	 */
	protected static final int EndOfFile = 65535;
	
	protected Reader reader;
	protected StringBuilder stringBuffer;
	protected long position;
	private int readBuffer;
	private long bufferStartPos;
	
	public TokenReader(Reader reader) {
		Guard.argNotNull("reader", reader);
		this.reader = reader;
		this.stringBuffer = new StringBuilder();
		this.readBuffer = EndOfFile;
		// Starts at -1 so the first char read is at position 0.
		this.position = -1;
		
		clearBuffer();
	}
	
	/**
	 * Returns the next available token in the reader. 
	 * 
	 * @return The next available token; otherwise, <code>null</code> when no more token
	 * 		is left.
	 * 
	 * @throws IOException
	 */
	public abstract Token read() throws IOException;
	
	/**
	 * Resets the state of the reader to the previous state.
	 * 
	 * @throws IOException
	 */
	public void reset() throws IOException {
		// Works only if the underlying Reader supports reset.
		reader.reset();
		position = -1;
		readBuffer = EndOfFile;
		clearBuffer();
	}
	
	/**
	 * Reads a character from the stream.
	 */
	protected int readChar() throws IOException {
		int readChar;
		
		// A pushed-back char is returned before reading further.
		if (readBuffer != EndOfFile) {
			readChar = readBuffer;
			readBuffer = EndOfFile;
			position++;
		} else {
			if ((readChar = reader.read()) < 0 || readChar == EndOfFile) {
				return EndOfFile;
			} else {
				position++;
			}
		}
		
		return readChar;
	}
	
	/**
	 * Pushing back the char to the stream. You can only push one char at a time.
	 * 
	 * @param c The code point to be pushed back.
	 */
	protected void pushToReader(int c) {
		// There is one slot only, so a second push overwrites the first.
		this.position--;
		this.readBuffer = c;
	}
	
	/**
	 * Buffers the character for using a part of the token value.
	 * 
	 * @param c The character to buffer.
	 */
	protected void buffer(int c) {
		if (bufferStartPos == -1) {
			// Only the first buffered char sets the start, so chars buffered at 4, 5 and 6 give a
			// start of 4.
			this.bufferStartPos = this.position;
		}
		
		stringBuffer.appendCodePoint(c);
	}
	
	/**
	 * Clears and resets the token buffer.
	 */
	protected void clearBuffer() {
		this.bufferStartPos = -1;
		this.stringBuffer.setLength(0);
	}
	
	/**
	 * Clears and resets the token buffer.
	 * 
	 * @param tokenType Type of the token to be created.
	 */
	protected Token clearBuffer(int tokenType) {
		// The token is built before the buffer is cleared. With nothing buffered, its start is -1.
		Token token = create(this.stringBuffer, tokenType, bufferStartPos);
		
		this.bufferStartPos = -1;
		this.stringBuffer.setLength(0);
		
		return token;
	}
	
	/**
	 * Creates a token using the provided parameters.
	 * 
	 * @param stringBuffer The String buffer holding chars that can be used for the token.
	 * @param tokenType Type of the token.
	 * @param startIdx Start index of the token in the base reader. Note that this value is only
	 * 		updated when a char is buffered (see #buffer).
	 * 
	 * @return The newly created token.
	 */
	protected abstract Token create(StringBuilder stringBuffer, int tokenType, long startIdx);
	
	/**
	 * Closes the base reader.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		this.reader.close();
		this.position = -1;
		this.readBuffer = EndOfFile;
		clearBuffer();
	}
}
