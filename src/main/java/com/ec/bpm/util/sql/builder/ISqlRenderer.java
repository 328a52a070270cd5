/*
 * Contract for writing an ordered sequence of elements as SQL text into the supplied TextBuilder.
 */
package com.ec.bpm.util.sql.builder;

import com.ec.bpm.util.TextBuilder;

public interface ISqlRenderer {
	public void renderSql(Iterable<Element> sqlElements, TextBuilder writeTo);
}
