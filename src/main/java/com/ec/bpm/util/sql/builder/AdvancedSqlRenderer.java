package com.ec.bpm.util.sql.builder;

import com.ec.bpm.util.LetterCase;
import com.ec.bpm.util.TextBuilder;
import com.ec.bpm.util.sql.builder.elements.SqlElements;

import java.util.Iterator;

/**
 * Lays out SQL over several lines with indentation. SELECT, FROM and WHERE close the previous
 * clause's indent level before they are written and open a new one after, so clause bodies sit one
 * level deeper than their keyword.
 */
public class AdvancedSqlRenderer implements ISqlRenderer {

	private boolean isSelectTakesOneLineEnabled;
	private boolean isFromTakesOneLineEnabled;
	private boolean isWhereTakesOneLineEnabled;
	private int lineWidth;
	private boolean isConditionStartsANewLineEnabled;
	private boolean isParenthesisesTakesOneLineEnabled;
	private LetterCase keywordCase;
	
	public AdvancedSqlRenderer() {
		// Nothing to initialise
	}
	
	@Override
	public void renderSql(Iterable<Element> sqlElements, TextBuilder writer) {
		Iterator<Element> elementIterator = sqlElements.iterator();
		
		while (elementIterator.hasNext()) {
			Element element = elementIterator.next();
			
			// Elements are matched by identity, so only the shared SqlElements constants get
			// layout. An equal element that is a different instance falls through to the plain
			// branch.
			if (element == SqlElements.Select) {
				// Undo the indent opened by the previous clause so this keyword lines up with it.
				writer.decreaseIndentationLevel();
				// Only separate from text already on the line. The condition flag also decides the
				// separator before clause keywords and parentheses, not only before AND and OR.
				if (writer.hasTextAppendedOnCurrentLine()) {
					if (isConditionStartsANewLineEnabled()) {
						writer.newLine();
					} else {
						writer.append(" ");
					}
				}
				writer.append(element.getText());
				writer.increaseIndentationLevel();
				if (this.isSelectTakesOneLineEnabled()) {
					writer.newLine();
				}
				
			} else if (element == SqlElements.From) {
				writer.decreaseIndentationLevel();
				if (writer.hasTextAppendedOnCurrentLine()) {
					if (isConditionStartsANewLineEnabled()) {
						writer.newLine();
					} else {
						writer.append(" ");
					}
				}
				writer.append(element.getText());
				writer.increaseIndentationLevel();
				if (this.isFromTakesOneLineEnabled()) {
					writer.newLine();
				}
				
			} else if (element == SqlElements.Where) {
				writer.decreaseIndentationLevel();
				if (writer.hasTextAppendedOnCurrentLine()) {
					if (isConditionStartsANewLineEnabled()) {
						writer.newLine();
					} else {
						writer.append(" ");
					}
				}
				writer.append(element.getText());
				writer.increaseIndentationLevel();
				if (this.isWhereTakesOneLineEnabled()) {
					writer.newLine();
				}
				
			} else if (element == SqlElements.LeftParentheses) {
				// An opening parenthesis does not close the current level. It nests one level
				// deeper, and the matching right parenthesis closes that level.
				if (writer.hasTextAppendedOnCurrentLine()) {
					if (isConditionStartsANewLineEnabled()) {
						writer.newLine();
					} else {
						writer.append(" ");
					}
				}
				writer.append(element.getText());
				writer.increaseIndentationLevel();
				if (this.isParenthesisesTakesOneLineEnabled()) {
					writer.newLine();
				}
				
			} else if (element == SqlElements.RightParentheses) {
				// Close the level first so the closing parenthesis aligns with its opening one.
				writer.decreaseIndentationLevel();
				if (writer.hasTextAppendedOnCurrentLine()) {
					if (isConditionStartsANewLineEnabled()) {
						writer.newLine();
					} else {
						writer.append(" ");
					}
				}
				writer.append(element.getText());
				if (this.isParenthesisesTakesOneLineEnabled()) {
					writer.newLine();
				}
				
			} else if ((element == SqlElements.And) || (element == SqlElements.Or)) {
				// AND and OR never change the indent level.
				if (writer.hasTextAppendedOnCurrentLine()) {
					if (isConditionStartsANewLineEnabled()) {
						writer.newLine();
					} else {
						writer.append(" ");
					}
				}
				writer.append(element.getText());
				
			} else {
				// All other elements are joined by a single space and never start a new line,
				// whatever the flags say.
				if (writer.hasTextAppendedOnCurrentLine()) {
					writer.append(" ");
				}
				writer.append(element.getText());
			}
		}
	}

	/**
	 * When a select statement is added, should the select text take its own line?
	 * 
	 * For example: SELECT<br />
	 * [CR]&nbsp;&nbsp;&nbsp;&nbsp;Product, Description, COUNT(*)
	 * 
	 * @return true or false
	 */
	public boolean isSelectTakesOneLineEnabled() {
		return isSelectTakesOneLineEnabled;
	}

	public void setSelectTakesOneLineEnabled(boolean isSelectTakesOneLineEnabled) {
		this.isSelectTakesOneLineEnabled = isSelectTakesOneLineEnabled;
	}

	/**
	 * When a from statement is added, should the from text take its own line?
	 * 
	 * For example: FROM<br />
	 * [CR]&nbsp;&nbsp;&nbsp;&nbsp;Product<br />
	 * [CR]&nbsp;&nbsp;&nbsp;&nbsp;Left Outer Join dbo.Product on Field1 = Field2
	 * 
	 * @return true or false
	 */
	public boolean isFromTakesOneLineEnabled() {
		return isFromTakesOneLineEnabled;
	}

	public void setFromTakesOneLineEnabled(boolean isFromTakesOneLineEnabled) {
		this.isFromTakesOneLineEnabled = isFromTakesOneLineEnabled;
	}

	/**
	 * When a where statement is added, should the where text take its own line?
	 * 
	 * For example: WHERE<br />
	 * [CR]&nbsp;&nbsp;&nbsp;&nbsp; [Item Group] = 312 <br />
	 * &nbsp;&nbsp;&nbsp;&nbsp; AND Field1 = Field2 <br />
	 * &nbsp;&nbsp;&nbsp;&nbsp; OR Field3 = Field4
	 * 
	 * @return true or false
	 */
	public boolean isWhereTakesOneLineEnabled() {
		return isWhereTakesOneLineEnabled;
	}

	public void setWhereTakesOneLineEnabled(boolean isWhereTakesOneLineEnabled) {
		this.isWhereTakesOneLineEnabled = isWhereTakesOneLineEnabled;
	}

	/**
	 * How many characters to attempt to wrap text (not including indentation
	 * level)
	 */
	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * When it comes to a group of AND's and OR's should they take their own
	 * line?
	 * 
	 * For example: WHERE<br />
	 * [CR]&nbsp;&nbsp;&nbsp;&nbsp; [Item Group] = 312<br />
	 * [CR]&nbsp;&nbsp;&nbsp;&nbsp; AND Field1 = Field2<br />
	 * [CR]&nbsp;&nbsp;&nbsp;&nbsp; OR Field3 = Field4
	 */
	public boolean isConditionStartsANewLineEnabled() {
		return isConditionStartsANewLineEnabled;
	}

	public void setConditionStartsANewLineEnabled(
			boolean isConditionStartsANewLine) {
		this.isConditionStartsANewLineEnabled = isConditionStartsANewLine;
	}

	/**
	 * If parentheseses are encountered, should their contents take on additional
	 * lines?
	 * 
	 * For example: SELECT<br />
	 * [CR]&nbsp;&nbsp;&nbsp;&nbsp;COALESCE<br />
	 * [CR]&nbsp;&nbsp;&nbsp;&nbsp;(<br />
	 * [CR]&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;(SELECT TOP 1 1),<br />
	 * [CR]&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;0<br />
	 * [CR]&nbsp;&nbsp;&nbsp;&nbsp;)
	 */
	public boolean isParenthesisesTakesOneLineEnabled() {
		return isParenthesisesTakesOneLineEnabled;
	}

	public void setParenthesisesTakesOneLineEnabled(
			boolean isParenthesisesTakesOneLine) {
		this.isParenthesisesTakesOneLineEnabled = isParenthesisesTakesOneLine;
	}

	/**
	 * The case of words such as select, from, etc.
	 */
	public LetterCase getKeywordCase() {
		return keywordCase;
	}

	public void setKeywordCase(LetterCase upperOrLowerCase) {
		this.keywordCase = upperOrLowerCase;
	}
}
