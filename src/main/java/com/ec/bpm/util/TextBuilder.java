/*
 * Accumulates text in a StringBuilder while keeping a list of line lengths, one entry per line,
 * whose last entry is the line being written. Every append path updates these statistics first and
 * then calls doAppend, so the list follows the text; a separator counts towards the line it ends.
 * newLine writes the separator and then indentation for the current level, which is only allowed
 * while the current line is still empty. delete and findLineIndex map character offsets onto lines
 * by summing these lengths, and clear resets text, level and statistics together.
 */
package com.ec.bpm.util;

import java.util.ArrayList;
import java.util.Iterator;

public class TextBuilder {

	/***************************************************************************
	 * Implementation
	 * ****************************************************************************************************************************************************
	 */
	private final String newLineChar;

	private StringBuilder text;

	/**
	 * Holds at least one entry at all times: resetStatistics seeds a 0, and getLineLength and
	 * increaseCurrentLineLength read the last entry, so an empty list would fail.
	 */
	private ArrayList<Integer> lineLengths;

	private int indentationLevel;

	private String indentationString;

	/**
	 * True once a non-empty, non-indentation piece has counted towards the current line; a line
	 * holding only indentation keeps it false while isOnNewLine already returns false.
	 */
	private boolean hasTextAppendedOnCurrentLine;

	/***************************************************************************
	 * Constructor
	 * ****************************************************************************************************************************************************
	 */
	public TextBuilder() {
		// %n formats to the platform line separator, so lines end with it by default.
		this(String.format("%n"));
	}

	public TextBuilder(String newLineChar) {
		this.newLineChar = newLineChar;
		text = new StringBuilder();

		lineLengths = new ArrayList<>();
		// Must come after the list is created, because it clears the list and adds the first line
		// entry of 0.
		resetStatistics();

		indentationString = "    "; // 4 space
	}

	/***************************************************************************
	 * Appending
	 * ****************************************************************************************************************************************************
	 */

	public TextBuilder newLine() {
		// Passing the very newLineChar instance lets updateStatisticsOnAppending take its identity
		// shortcut and open a new line entry before the indentation is counted on it.
		this.append(newLineChar);

		appendIndentation();

		return this;
	}

	/**
	 * Builds indentationLevel copies of indentationString, so level 2 gives 8 spaces. It counts
	 * them on the current line without setting hasTextAppendedOnCurrentLine, then writes them.
	 */
	private void appendIndentation() {
		// append indentation chars
		StringBuilder indentationStrBuilder = new StringBuilder();
		for (int i = 0; i < indentationLevel; i++)
			indentationStrBuilder.append(indentationString);
		String indentationStr = indentationStrBuilder.toString();

		// update statistics
		updateStatisticsOnAppendingIndentation(indentationStr);

		// do append
		doAppend(indentationStr);
	}

	/*
	 * Clear
	 */
	public TextBuilder clear() {
		text.delete(0, text.length());
		// The indentation level is reset along with the text, so the next newLine after clear
		// starts unindented.
		setIndentationLevel(0);

		resetStatistics();

		return this;
	}

	/*
	 * Statistics
	 */
	private void resetStatistics() {
		lineLengths.clear();
		updateStatisticsOnNewLine();
	}

	private void updateStatisticsOnNewLine() {
		lineLengths.add(0);
		hasTextAppendedOnCurrentLine = false;
	}

	/**
	 * Compares the whole current line length with 0, so a line holding only indentation already
	 * counts as not new.
	 */
	public boolean isOnNewLine() {
		return getLineLength() == 0;
	}

	/*
	 * Appending
	 */
	public TextBuilder append(String str) {
		updateStatisticsOnAppending(str);
		doAppend(str);

		return this;
	}

	public TextBuilder append(String str, LetterCase letterCase) {
		append(changeLetterCase(str, letterCase));

		return this;
	}

	/**
	 * Any case other than Lower or Upper returns the string unchanged; a null letterCase makes the
	 * switch throw NullPointerException.
	 */
	private String changeLetterCase(String str, LetterCase letterCase) {
		switch (letterCase)
		{
			case Lower:
				str = str.toLowerCase();
				break;
			case Upper:
				str = str.toUpperCase();
				break;
		}
		return str;
	}

	private void updateStatisticsOnAppendingIndentation(String indentationString) {
		// Indentation must start the line; newLine meets this because it has just opened a fresh
		// entry of length 0.
		if (!isOnNewLine()) throw new IllegalStateException("Indentation can only be put on a new line.");
		increaseCurrentLineLength(indentationString.length(), true);
	}

	private void updateStatisticsOnAppending(String str) {
		// This is an identity check. Only the very instance held in newLineChar, as newLine passes
		// it, takes this shortcut. An equal string from elsewhere is scanned below. Either way the
		// separator counts towards the line it ends.
		if (str == newLineChar) // a new line received
		{
			increaseCurrentLineLength(newLineChar.length(), false);
			updateStatisticsOnNewLine();
			return;
		}

		if (str.length() == 0) // empty string received
			return;

		// Each separator found closes the current line with the characters since the previous
		// separator, separator included; previousLinePos starts at minus the separator length so
		// the first span is measured from index 0. With separator \n and "ab\ncd" the first span
		// is 2-(-1)=3, a new entry opens, no further match is found, and the remainder adds
		// 5-(2+1)=2.
		int newLinePos = str.indexOf(newLineChar);
		int previousLinePos = newLineChar.length() * -1;
		// scan for inner new line chars
		while (newLinePos >= 0) {
			increaseCurrentLineLength(newLinePos - previousLinePos, false);

			updateStatisticsOnNewLine();

			previousLinePos = newLinePos;
			newLinePos = str.indexOf(newLineChar, newLinePos + 1);
		}

		// add remain text length
		if (previousLinePos >= 0)
			increaseCurrentLineLength(str.length() - (previousLinePos + newLineChar.length()), false);
		else
			increaseCurrentLineLength(str.length(), false);
	}

	private void setLineLength(int lineIndex, int newLength) {
		lineLengths.set(lineIndex, newLength);
	}

	private void doIncreaseLineLength(int lineIndex, int increase) {
		lineLengths.set(lineIndex, lineLengths.get(lineIndex) + increase);
	}

	private void increaseCurrentLineLength(int increase, boolean isIndentation) {
		// The last entry is always the line currently being written.
		int currentLineIdx = lineLengths.size() - 1;
		doIncreaseLineLength(currentLineIdx, increase);

		if (!isIndentation && increase > 0)
			hasTextAppendedOnCurrentLine = true;
	}

	private void doAppend(String str) {
		text.append(str);
	}

	/**
	 * Includes indentation; the current line never holds a separator, because appending one moves
	 * on to a new entry.
	 */
	public int getLineLength() {
		return lineLengths.get(lineLengths.size() - 1);
	}

	/*
	 * Length
	 */
	public int length() {
		return text.length();
	}

	/*
	 * Accessors
	 */
	public String getNewLineChar() {
		return newLineChar;
	}

	@Override
	public String toString() {
		return text.toString();
	}

	/***************************************************************************
	 * Delete
	 * ****************************************************************************************************************************************************
	 */
	public TextBuilder delete(int start, int end) {
		// Line statistics are updated first, while getPositionInfo and length() still see the text
		// before removal.
		updateStatisticsOnDeleting(start, end);
		text.delete(start, end);

		return this;
	}

	public TextBuilder delete(int start) {
		// Deletes from start to the end of the text.
		return delete(start, text.length());
	}

	private void updateStatisticsOnDeleting(int start, int end) {
		// nothing need to change
		if (start >= end) return;

		// get start and end position info
		Position startPos = getPositionInfo(start);
		Position endPos = getPositionInfo(end);
		if (start == -1) return;
		if (end == -1) {
			end = length();
			endPos = new Position(lineLengths.size() - 1, getLineLength() - 1, false);
		}

		// get lines to remove; start and end lines will be merged into one line
		int deleteFrom = startPos.lineIndex + 1;
		int deleteTo = endPos.inNewLineString ? endPos.lineIndex + 1 : endPos.lineIndex;

		// get length in start and end line to delete, and remained to keep in final line
		int currentStartLineLength = lineLengths.get(startPos.lineIndex);
		int currentEndLineLength = lineLengths.get(endPos.lineIndex);

		int startLineRemainingLength = currentStartLineLength - (currentStartLineLength - startPos.characterIndexInLine);
		int endLineRemainingLength = currentEndLineLength - endPos.characterIndexInLine;

		int startLineNewLength = startLineRemainingLength
				+ (endPos.inNewLineString ? (endLineRemainingLength + lineLengths.get(endPos.lineIndex + 1))
																			: endLineRemainingLength);

		setLineLength(startPos.lineIndex, startLineNewLength);

		// remove the line not used
		for (int deleteCount = deleteTo - deleteFrom + 1; deleteCount > 0; deleteCount--)
			lineLengths.remove(startPos.lineIndex + 1);
	}

	/***************************************************************************
	 * Query
	 * ****************************************************************************************************************************************************
	 */
	public int findLineIndex(int characterIndex) {
		// A negative offset gives -1; an offset past the end falls on the last line.
		Position pos = getPositionInfo(characterIndex);
		return pos.lineIndex;
	}

	private Position getPositionInfo(int characterIndex) {
		if (characterIndex < 0) return new Position(-1, -1, false);

		Iterator<Integer> lineLengthIterator = lineLengths.iterator();
		int currentLineIndex = 0;
		int currentPos = lineLengthIterator.next();

		while (lineLengthIterator.hasNext() && currentPos <= characterIndex) {
			currentLineIndex++;
			currentPos += lineLengthIterator.next();
		}

		int lineLength = lineLengths.get(currentLineIndex);
		int characterIndexInLine = characterIndex - (currentPos - lineLength);
		// The last line has no separator yet, so an offset there is never reported as inside one.
		boolean isCurrentLine = lineLengths.size() == currentLineIndex + 1;
		return new Position(currentLineIndex, characterIndexInLine,
												isCurrentLine ? false : (lineLength - newLineChar.length()) < characterIndexInLine);
	}

	/**
	 * An offset located as a line index, a position within that line counted from its first
	 * character, and whether it falls inside that line's closing separator.
	 */
	private class Position {
		int lineIndex;
		int characterIndexInLine;
		boolean inNewLineString;

		private Position(int lineIndex, int characterIndexInLine, boolean inNewLineString) {
			this.lineIndex = lineIndex;
			this.characterIndexInLine = characterIndexInLine;
			this.inNewLineString = inNewLineString;
		}
	}

	/***************************************************************************
	 * Indentation level
	 * ****************************************************************************************************************************************************
	 */
	public int getIndentationLevel() {
		return indentationLevel;
	}

	private void setIndentationLevel(int indentationLevel) {
		this.indentationLevel = indentationLevel;
	}

	public TextBuilder increaseIndentationLevel(int increase) {
		this.indentationLevel += increase;

		// The level never goes below 0, so extra decreases are absorbed.
		if (indentationLevel < 0) indentationLevel = 0;

		return this;
	}

	public TextBuilder decreaseIndentationLevel() {
		increaseIndentationLevel(-1);
		return this;
	}

	public TextBuilder increaseIndentationLevel() {
		increaseIndentationLevel(1);
		return this;
	}

	public TextBuilder resetIndentationLevel() {
		setIndentationLevel(0);
		return this;
	}

	public boolean hasTextAppendedOnCurrentLine() {
		return hasTextAppendedOnCurrentLine;
	}

}
