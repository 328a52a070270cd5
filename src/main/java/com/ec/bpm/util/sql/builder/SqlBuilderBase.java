/*
 * Abstract base for SQL builders. It defines equals, hashCode and isEmpty over the element list
 * returned by getSqlStack, so builders holding equal elements in the same order are equal and hash
 * alike.
 */
package com.ec.bpm.util.sql.builder;

import java.util.List;

public abstract class SqlBuilderBase {
	public abstract void append(SqlBuilderBase builder);
	
	public abstract String render(ISqlRenderer renderer);
	
	public abstract void clear();
	
	public abstract boolean sqlEquals(SqlBuilderBase builder);
	
	public boolean isEmpty() {
		return getSqlStack().isEmpty();
	}
	
	protected abstract List<Element> getSqlStack();
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		// obj instanceof SqlBuilderBase is already false for null. Any other non-builder object
		// yields false.
		if (obj != null && obj instanceof SqlBuilderBase) {
			return sqlEquals((SqlBuilderBase) obj);
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		// An empty list hashes to 0. Otherwise the hash starts at the first element's hash and
		// folds each later element in as result * 31 + hash, with null elements counting as 0. For
		// example, element hashes 2 and 3 give 2 * 31 + 3 = 65.
		int result = 0;
		if (getSqlStack().size() == 0) {
			return result;
		}
		
		result = getSqlStack().get(0) != null ? getSqlStack().get(0).hashCode() : 0;
		for (int i = 1; i < getSqlStack().size(); i++) {
			Element el = getSqlStack().get(i);
			result = (31 * result) + (el != null ? el.hashCode() : 0);
		}
		
		return result;
	}
}
