/*
 * Collects an ordered list of Elements through fluent calls. Most calls add a keyword element
 * followed by a Text. The no-argument where(), and() and or() return a shared ConditionBuilder
 * that appends to this same list. toString renders the list with the one-line renderer; render
 * uses the renderer passed in. Each call creates a fresh TextBuilder, so rendering never changes
 * the list.
 */
package com.ec.bpm.util.sql.builder;

import com.ec.bpm.util.TextBuilder;
import com.ec.bpm.util.sql.builder.elements.SqlElements;
import com.ec.bpm.util.sql.builder.elements.Text;

import java.util.ArrayList;
import java.util.List;

public class SqlBuilder extends SqlBuilderBase {
	private List<Element> sqlStack = new ArrayList<Element>();
	/**
	 * Created during field initialisation with this builder as its parent, so every where(), and()
	 * and or() call returns the same instance.
	 */
	private ConditionBuilder defaultConditionBuilder = new ConditionBuilder(this);
	private ISqlRenderer toStringSqlRenderer = new OneLineSqlRenderer();
	
	public SqlBuilder(Element firstElement) {
		// this() runs the field initialisers, so the list exists before the first element is
		// added.
		this();
		this.append(firstElement);
	}
	
	public SqlBuilder(SqlBuilderBase copyFrom) {
		this();
		this.append(copyFrom);
	}
	
	public SqlBuilder() {
		// Nothing to initialise
	}
	
	public SqlBuilder select(String source) {
		sqlStack.add(SqlElements.Select);
		sqlStack.add(new Text(source));
		
		return this;
	}

	@Override
	public String toString() {
		TextBuilder sql = new TextBuilder();
		this.toStringSqlRenderer.renderSql(sqlStack, sql);
		return sql.toString();
	}
	
	/**
	 * Copies the other builder's element references at call time. Later changes to that builder
	 * are not reflected here.
	 */
	@Override
	public void append(SqlBuilderBase builder) {
		sqlStack.addAll(builder.getSqlStack());
	}

	@Override
	public String render(ISqlRenderer renderer) {
		TextBuilder sql = new TextBuilder();
		renderer.renderSql(sqlStack, sql);
		return sql.toString();
	}
	
	public SqlBuilder selectAll() {
		sqlStack.add(SqlElements.Select);
		sqlStack.add(SqlElements.AllColumnSymbol);
		
		return this;
	}
	
	public SqlBuilder update(String source) {
		sqlStack.add(SqlElements.Update);
		sqlStack.add(new Text(source));
		
		return this;
	}
	
	public SqlBuilder set() {
		sqlStack.add(SqlElements.Set);
		
		return this;
	}
	
	public SqlBuilder where(String condition) {
		sqlStack.add(SqlElements.Where);
		sqlStack.add(new Text(condition));
		
		return this;
	}
	
	/**
	 * Adds only WHERE. The returned ConditionBuilder then writes the condition into this list.
	 */
	public ConditionBuilder where() {
		sqlStack.add(SqlElements.Where);
		
		return defaultConditionBuilder;
	}
	
	public SqlBuilder from(String condition) {
		sqlStack.add(SqlElements.From);
		sqlStack.add(new Text(condition));
		
		return this;
	}
	
	public SqlBuilder and(String condition) {
		sqlStack.add(SqlElements.And);
		sqlStack.add(new Text(condition));
		
		return this;
	}
	
	public SqlBuilder or(String condition) {
		sqlStack.add(SqlElements.Or);
		sqlStack.add(new Text(condition));
		
		return this;
	}
	
	public ConditionBuilder and() {
		sqlStack.add(SqlElements.And);
		
		return defaultConditionBuilder;
	}
	
	public ConditionBuilder or() {
		sqlStack.add(SqlElements.Or);
		
		return defaultConditionBuilder;
	}
	
	public SqlBuilder startGroup() {
		sqlStack.add(SqlElements.LeftParentheses);
		
		return this;
	}
	
	public SqlBuilder endGroup() {
		sqlStack.add(SqlElements.RightParentheses);
		
		return this;
	}
	
	public SqlBuilder append(Element element) {
		sqlStack.add(element);
		
		return this;
	}
	
	/**
	 * Returns null on an empty list instead of throwing.
	 */
	public Element getLast() {
		if (sqlStack.size() > 0) {
			return sqlStack.get(sqlStack.size() - 1);
		} else {
			return null;
		}
	}
	
	/**
	 * Also returns null on an empty list. Otherwise it removes and returns the most recently added
	 * element.
	 */
	public Element removeLast() {
		if (sqlStack.size() > 0) {
			return sqlStack.remove(sqlStack.size() - 1);
		} else {
			return null;
		}
	}
	

	@Override
	public void clear() {
		sqlStack.clear();
	}

	/**
	 * Two builders match only if they have the same number of elements and each pair, taken in
	 * order, is equal by the element's own equals.
	 */
	@Override
	public boolean sqlEquals(SqlBuilderBase builder) {
		if (this == builder) {
			return true;
		}
		
		if (sqlStack.size() != builder.getSqlStack().size()) {
			return false;
		}
		
		for (int i = 0; i < sqlStack.size(); i++) {
			if (! sqlStack.get(i).equals(builder.getSqlStack().get(i))) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Returns the live list, which ConditionBuilder and append rely on to reach this builder's
	 * elements directly.
	 */
	@Override
	protected List<Element> getSqlStack() {
		return this.sqlStack;
	}
}
