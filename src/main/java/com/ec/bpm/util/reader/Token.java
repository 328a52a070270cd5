package com.ec.bpm.util.reader;

import java.util.Objects;

/**
 * A token from token reader.
 * 
 * @see TokenReader
 */
public class Token {

	/**
	 * Type of the token defined by the subclass.
	 */
	protected int type;
	/**
	 * This is a long so that offsets past the int range still fit.
	 */
	private long startIdx;
	private int length;
	
	public Token(int type, long startIdx, int length) {
		this.type = type;
		this.startIdx = startIdx;
		this.length = length;
	}

	/**
	 * Gets the type of the token.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Gets the start index of the token in the source stream.
	 */
	public long getStartIdx() {
		return startIdx;
	}
	
	/***
	 * Gets the length of the token.
	 */
	public int getLength() {
		return length;
	}
	
	@Override
	public String toString() {
		// For example, type 2 at offset 5 with length 3 prints Token [5, 3] - 2.
		return String.format("Token [%s, %s] - %s", startIdx, length, type);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Token token = (Token) o;
		// Text is not compared, so tokens of one type over the same span are equal.
		return Objects.equals(type, token.type) &&
				Objects.equals(startIdx, token.startIdx) &&
				Objects.equals(length, token.length);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(type, startIdx, length);
	}
}
