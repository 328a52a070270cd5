package com.ec.bpm.util.reader;

/**
 * A token that keeps the text it was read from.
 */
public class CachedToken extends Token {

	protected String str;

	public CachedToken(String str, int type, long startIdx, int length) {
		super(type, startIdx, length);
		this.str = str;
	}

	/**
	 * Gets the text of the token.
	 */
	public String getStr() {
		return str;
	}

	@Override
	public String toString() {
		return String.format("Token [%s, %s] - %s '%s'", getStartIdx(), getLength(), type, str);
	}
}
