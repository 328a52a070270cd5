/*
 * Builds WHERE-style conditions without keeping elements of its own. Every method appends to the
 * parent SqlBuilder's element list. Comparison methods append the left Text, an operator and the
 * right side, then return the parent so chaining can continue with and() or or(). not() and
 * startGroup() return this builder because a condition must follow them. The SqlBuilderBase
 * overrides delegate to the parent, so rendering, clearing and comparing all act on the parent's
 * list.
 */
package com.ec.bpm.util.sql.builder;

import com.ec.bpm.util.sql.builder.elements.Keyword;
import com.ec.bpm.util.sql.builder.elements.SqlElements;
import com.ec.bpm.util.sql.builder.elements.Text;
import com.ec.bpm.util.sql.builder.elements.Value;

import java.text.ParseException;
import java.util.List;

public class ConditionBuilder extends SqlBuilderBase {
	
	/**
	 * Receives every element this builder produces. SqlBuilder creates one ConditionBuilder that
	 * points back at itself.
	 */
	private SqlBuilder parentWriter = null;
	
	public ConditionBuilder() {
		this(new SqlBuilder());
	}
	
	public ConditionBuilder(SqlBuilder parentWriter) {
		this.parentWriter = parentWriter;
	}
	
	/**
	 * Both sides are wrapped as Text elements and appended in left, operator, right order.
	 */
	public SqlBuilder equalsTo(String left, String right) {
		parentWriter.append(new Text(left));
		parentWriter.append(SqlElements.EqualsOperator);
		parentWriter.append(new Text(right));
		
		return parentWriter;
	}
	
	/**
	 * The Value element is appended as given rather than wrapped in Text.
	 */
	public SqlBuilder equalsTo(String left, Value right) {
		parentWriter.append(new Text(left));
		parentWriter.append(SqlElements.EqualsOperator);
		parentWriter.append(right);
		
		return parentWriter;
	}
	
	public SqlBuilder notEqualsTo(String left, String right) {
		parentWriter.append(new Text(left));
		parentWriter.append(SqlElements.NotEqualsOperator);
		parentWriter.append(new Text(right));
		
		return parentWriter;
	}
	
	public SqlBuilder greaterThan(String left, String right) {
		parentWriter.append(new Text(left));
		parentWriter.append(SqlElements.GreaterThanOperator);
		parentWriter.append(new Text(right));
		
		return parentWriter;
	}

	public SqlBuilder greaterThanOrEqualsTo(String left, String right) {
		parentWriter.append(new Text(left));
		parentWriter.append(SqlElements.GreaterThanEqualsToOperator);
		parentWriter.append(new Text(right));
		
		return parentWriter;
	}
	
	public SqlBuilder lessThan(String left, String right) {
		parentWriter.append(new Text(left));
		parentWriter.append(SqlElements.LessThanOperator);
		parentWriter.append(new Text(right));
		
		return parentWriter;
	}
	
	public SqlBuilder lessThanOrEqualsTo(String left, String right) {
		parentWriter.append(new Text(left));
		parentWriter.append(SqlElements.LessThanEqualsToOperator);
		parentWriter.append(new Text(right));
		
		return parentWriter;
	}
	
	public SqlBuilder lessThanOrEqualsTo(String left, Value right) {
		parentWriter.append(new Text(left));
		parentWriter.append(SqlElements.LessThanEqualsToOperator);
		parentWriter.append(right);
		
		return parentWriter;
	}
	
	public SqlBuilder isNull(String value) {
		parentWriter.append(new Text(value));
		parentWriter.append(SqlElements.IsNullOperator);
		
		return parentWriter;
	}
	
	public SqlBuilder isNotNull(String value) {
		parentWriter.append(new Text(value));
		parentWriter.append(SqlElements.IsNotNullOperator);
		
		return parentWriter;
	}
	
	/**
	 * Appends only the NOT operator and returns this builder, so the next call supplies the
	 * condition being negated.
	 */
	public ConditionBuilder not() {
		parentWriter.append(SqlElements.NotOperator);
		return this;
	}
	
	/**
	 * The parent adds the left parenthesis. This builder is returned so the first condition of the
	 * group can be written at once.
	 */
	public ConditionBuilder startGroup() {
		parentWriter.startGroup();
		return this;
	}

	public SqlBuilder endGroup() {
		parentWriter.endGroup();
		
		return parentWriter;
	}

	@Override
	public String toString() {
		return parentWriter.toString();
	}

	/**
	 * The operator is resolved by getOperatorElement, so any operator text is accepted.
	 */
	public SqlBuilder evaluate(String left, String operator, String right) {
		parentWriter.append(new Text(left));
		parentWriter.append(this.getOperatorElement(operator));
		parentWriter.append(new Text(right));
		
		return parentWriter;
	}
	
	public SqlBuilder evaluate(String left, String operator) {
		parentWriter.append(new Text(left));
		parentWriter.append(this.getOperatorElement(operator));
		return parentWriter;
	}
	
	/**
	 * A ParseException is not passed on. Text that SqlElements.parse does not recognise becomes a
	 * Keyword holding the raw operator string.
	 */
	private Element getOperatorElement(String operator) {
		Element operatorEl = null;
		try {
			operatorEl = SqlElements.parse(operator);
		} catch (ParseException e) {
			operatorEl = new Keyword(operator);
		}
		return operatorEl;
	}
	
	public SqlBuilder in(String left, String right) {
		parentWriter.append(new Text(left));
		parentWriter.append(SqlElements.In);
		parentWriter.append(new Text(right));
		
		return parentWriter;
	}

	/**
	 * Leaves the right-hand side of IN open so the caller can append it afterwards, for example as
	 * a group.
	 */
	public SqlBuilder in(String left) {
		parentWriter.append(new Text(left));
		parentWriter.append(SqlElements.In);
		
		return parentWriter;
	}
	
	public SqlBuilder like(String left, String right) {
		parentWriter.append(new Text(left));
		parentWriter.append(SqlElements.Like);
		parentWriter.append(new Text(right));
		
		return parentWriter;
	}
	
	@Override
	public void append(SqlBuilderBase builder) {
		parentWriter.append(builder);
	}

	@Override
	public String render(ISqlRenderer renderer) {
		return parentWriter.render(renderer);
	}

	@Override
	public void clear() {
		parentWriter.clear();
	}

	/**
	 * Both this builder and its parent return the same list from getSqlStack. The parent therefore
	 * compares equal to this ConditionBuilder.
	 */
	@Override
	public boolean sqlEquals(SqlBuilderBase builder) {
		return parentWriter.sqlEquals(builder);
	}

	/**
	 * Returns the parent's live list, not a copy.
	 */
	@Override
	protected List<Element> getSqlStack() {
		return parentWriter.getSqlStack();
	}

	public SqlBuilder getSqlWriter() {
		return parentWriter;
	}

}
