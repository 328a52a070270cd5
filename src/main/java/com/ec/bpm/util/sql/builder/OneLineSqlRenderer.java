/*
 * Writes each element's text followed by one space, then removes the trailing space, producing
 * single-line SQL.
 */
package com.ec.bpm.util.sql.builder;

import com.ec.bpm.util.TextBuilder;

import java.util.Iterator;

public class OneLineSqlRenderer implements ISqlRenderer {
	
	private static final String Space = " ";
	
	@Override
	public void renderSql(Iterable<Element> sqlElements, TextBuilder writeTo) {
		Iterator<Element> elementIterator = sqlElements.iterator();
		int elCount = 0;
		while (elementIterator.hasNext()) {
			appendElementSql(writeTo, elementIterator.next());
			elCount++;
		}
		
		// The trailing space is removed only when at least one element was written. With no
		// elements, the delete would start at a negative index. For example, two elements with
		// texts "A" and "B" give "A B " before trimming and "A B" after.
		if (elCount > 0) {
			removeLastSeparator(writeTo);
		}
	}
	
	private void appendElementSql(TextBuilder writeTo, Element element) {
		writeTo.append(element.getText());
		writeTo.append(Space);
	}
	
	private void removeLastSeparator(TextBuilder writeTo) {
		writeTo.delete(writeTo.length() - Space.length(), writeTo.length());
	}

}
