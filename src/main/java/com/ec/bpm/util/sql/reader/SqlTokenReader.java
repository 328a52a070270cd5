/*
 * Splits SQL text into tokens, reading it one character at a time: words, single-quoted literals,
 * structural punctuation and ? placeholders. read runs a small state machine that starts in
 * S_Pending on each call. It skips blanks, then collects either a literal between quotes or a
 * word, which ends at a blank or a mapped delimiter. When a word ends on a delimiter, the
 * delimiter's token is built at once and held in pendingToken, and the next read returns it before
 * touching the input again.
 */
package com.ec.bpm.util.sql.reader;

import com.ec.bpm.util.reader.CachedToken;
import com.ec.bpm.util.reader.Token;
import com.ec.bpm.util.reader.TokenReader;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SqlTokenReader extends TokenReader {

	/**
	 * Token types; Word also covers operators such as = and <=.
	 */
	public static final int Word = 0;
	public static final int Literal = 1;
	public static final int Structural = 2;
	public static final int ParameterPlaceHolder = 3;

	/**
	 * States of the machine in read.
	 */
	public static final int S_ProcessingLiteral = 0;
	public static final int S_PendingLiteralEnd = 1;
	public static final int S_Pending = 2;
	public static final int S_ProcessingWord = 3;

	/**
	 * Characters absent from this map get type -1 from getCharType and become part of words.
	 */
	public static final Map<Integer, Integer> charTypeMapping = new HashMap<Integer, Integer>();
	/**
	 * Two delimiters that stand together as one of these texts, such as >=, make one token.
	 */
	public static final Map<String, Integer> stringTypeMapping = new HashMap<String, Integer>();


	static {
		// Default assume WORD.
		charTypeMapping.put((int) ',', Structural);
		charTypeMapping.put((int) ';', Structural);
		charTypeMapping.put((int) '/', Structural);
		charTypeMapping.put((int) '{', Structural);
		charTypeMapping.put((int) '}', Structural);
		charTypeMapping.put((int) '(', Structural);
		charTypeMapping.put((int) ')', Structural);
		// This splits numbers and qualified names: 1.5 reads as 1, . and 5.
		charTypeMapping.put((int) '.', Structural);
		// Mapping a character to Word still makes it a delimiter, since only unmapped characters
		// give -1. For example, a=b reads as the three Word tokens a, = and b.
		charTypeMapping.put((int) '+', Word);
		charTypeMapping.put((int) ':', Word);
		charTypeMapping.put((int) '-', Word);
		charTypeMapping.put((int) '=', Word);
		charTypeMapping.put((int) '*', Word);
		charTypeMapping.put((int) '!', Word);
		charTypeMapping.put((int) '&', Word);
		charTypeMapping.put((int) '|', Word);
		charTypeMapping.put((int) '<', Word);
		charTypeMapping.put((int) '>', Word);
		stringTypeMapping.put("<=", Word);
		stringTypeMapping.put(">=", Word);
		stringTypeMapping.put("<>", Word);
		charTypeMapping.put((int) '?', ParameterPlaceHolder);
	}


	public SqlTokenReader(Reader reader) {
		super(reader);
	}

	private Token pendingToken;

	@Override
	public Token read() throws IOException {
		Token token = null;

		// A delimiter held back from the previous call is returned before any more input is read.
		if (pendingToken != null) {
			token = pendingToken;
			pendingToken = null;
			return token;
		}

		clearBuffer();
		int state = S_Pending;
		int c;
		// 65535 marks the end of the input.
		while ((c = readChar()) != EndOfFile) {
			switch (state) {
			case S_Pending: {
				c = thisOrNextReadableChar(c);
				if (c == EndOfFile) {
					// Only blanks were left.
					return null;
				} else if (c == '\'') {
					// The opening quote is not buffered, so a literal's text excludes its quotes.
					state = S_ProcessingLiteral;
					continue;
				} else {
					int type;
					if ((type = getCharType(c)) == -1) {
						state = S_ProcessingWord;
						buffer(c);
						continue;
					} else {
						token = delimiter(c, type);
						break;
					}
				}
			}
			case S_ProcessingLiteral:
				// A quote may end the literal or start a doubled quote; the next character decides
				// which.
				if (c == '\'') {
					state = S_PendingLiteralEnd;
				} else {
					buffer(c);
				}
				break;
			case S_PendingLiteralEnd:
				if (c == '\'') {
					// A doubled quote keeps one quote, so 'it''s' yields the literal it's.
					state = S_ProcessingLiteral;
					buffer(c);
				} else {
					state = S_Pending;
					// The character after the closing quote is pushed back so it can start the
					// next token.
					pushToReader(c);
					token = clearBuffer(Literal);
				}
				break;
			case S_ProcessingWord:
				// The blank that ends a word is consumed and not pushed back.
				if (Character.isSpaceChar(c) || Character.isISOControl(c)) {
					state = S_Pending;
					token = clearBuffer(Word);
				} else {
					int type;
					if ((type = getCharType(c)) == -1) {
						buffer(c);
					} else {
						token = clearBuffer(Word);
						// The word is returned now and the delimiter saved for the next call, so
						// col, yields col and then the comma.
						pendingToken = delimiter(c, type);
					}
				}
				break;
			default:
				throw new IllegalStateException();
			}
			if (token != null) {
				break;
			}
		}
		// A literal closed at the end of input is returned as a Literal; any other text still
		// buffered there, an unclosed literal included, as a Word.
		if (token == null && (stringBuffer.length() > 0 || state == S_PendingLiteralEnd)) {
			token = clearBuffer(state == S_PendingLiteralEnd ? Literal : Word);
		}
		return token;
	}

	/**
	 * Returns c, or else the first later character that is neither a space character nor an ISO
	 * control character, or EndOfFile.
	 */
	private int thisOrNextReadableChar(int c) throws IOException {
		while ((Character.isSpaceChar(c) || Character.isISOControl(c))) {
			c = readChar();
		}
		return c;
	}

	/**
	 * Reads one character ahead. If the pair is in stringTypeMapping, such as < followed by =,
	 * both characters form one token of the mapped type. Otherwise the lookahead goes back to the
	 * reader, and != comes out as ! and then =.
	 */
	private Token delimiter(int c, int type) throws IOException {
		buffer(c);
		int next = readChar();
		Integer joinedType = stringTypeMapping.get("" + (char) c + (char) next);
		if (joinedType != null) {
			buffer(next);
			type = joinedType;
		} else {
			pushToReader(next);
		}
		return clearBuffer(type);
	}

	@Override
	protected Token create(StringBuilder s, int type, long startIdx) {
		return new CachedToken(s.toString(), type, startIdx, s.length());
	}

	private int getCharType(int c) {
		Integer type = charTypeMapping.get(c);
		if (type != null) {
			return type;
		}
		return -1;
	}

	/**
	 * Tokenizes the whole reader and keeps only tokens of tokenType, for example
	 * ParameterPlaceHolder to collect each ?.
	 */
	public static List<Token> readAll(int tokenType, Reader reader) throws IOException {
		SqlTokenReader r = new SqlTokenReader(reader);
		java.util.List<Token> result = new LinkedList<Token>();
		Token t;
		while ((t = r.read()) != null) {
			if (t.getType() == tokenType) {
				result.add(t);
			}
		}
		return result;
	}
}
