/*
 * Holds a table as named columns in insertion order plus a list of rows, and moves it to and from
 * XML. Rendering writes one class element whose properties come from the columns, then one object
 * element per row with the row's state as its status. Loading builds a row for each matching
 * object, with one cell per registered column. beforeRendering must run before render so that
 * column meta caches are current.
 */
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ui.energyx.ValueState;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class Table extends RootComponentBase {
	
	/**
	 * Keyed by column name. Adding a name that already exists replaces that column but keeps its
	 * original position.
	 */
	private Map<String, TableColumn> columns;
	private List<TableRow> rows;
	
	public Table() {
		// The default class name is "data" and the default state is Normal.
		this("data", ValueState.Normal);
	}
	
	public Table(String className, ValueState state) {
		super(className, state);
		
		this.columns = new LinkedHashMap<String, TableColumn>();
		this.rows = new LinkedList<TableRow>();
	}
	
	public Collection<TableColumn> columns() {
		return this.columns.values();
	}
	
	public Table addColumn(TableColumn column) {
		columns.put(column.name(), column);
		return this;
	}
	
	public TableColumn column(String name) {
		return columns.get(name);
	}
	
	public List<TableRow> rows()  {
		// Returns the live list, so changes made by the caller affect what is rendered.
		return this.rows;
	}
	
	public Table addRow(TableRow row) {
		rows.add(row);
		return this;
	}
	
	public Table addRows(List<TableRow> rows) {
		this.rows.addAll(rows);
		return this;
	}
	
	public TableRow newRow() {
		TableRow row = new TableRow();
		addRow(row);
		return row;
	}

	@Override
	public void beforeRendering() {
		
		// Ensure all cached meta information is refreshed to render correctly
		for (TableColumn c : columns.values()) {	
			c.beforeRendering();
		}
		for (TableRow r : rows) {
			r.beforeRendering();
		}
	}
	
	@Override
	public void render(Element containerElement) {
		Element classEl = this.renderClassEl(containerElement);
		
		// Render class def
		for (TableColumn c : columns.values()) {
			c.renderClassDef(classEl);
		}
		
		// Render objects
		for (TableRow r : rows) {
			Element objectEl = this.renderObjElForChild(containerElement, r.state());
			r.renderObject(objectEl);
		}
	}
	
	@Override
	public boolean loadObjects(Element containerElement) {
		Guard.argNotNull("containerElement", containerElement);
		
		List<Element> objEls = findObjEl(containerElement);
		
		// Returns false when no object has this table's class name, and the rows are left
		// untouched.
		if (objEls.isEmpty()) {
			return false;
		}
		
		// Iterate all 
		for (Element obj : objEls) {
			TableRow r = new TableRow();
			Attribute statusAtt = obj.attribute("status");
			// A missing status attribute means Normal.
			r.setState(statusAtt == null ? ValueState.Normal : ValueState.parse(statusAtt.getValue()));
			
			for (TableColumn column : columns.values()) {
				
				// Only registered columns get cells, and other properties are ignored.
				TableCell c = column.createCell(null);
				// The result of loadObject is not checked, so the cell stays in the row even when
				// its property is absent.
				c.loadObject(obj);
				r.addCell(c);
			}
			
			// Loaded rows are appended after any rows already present.
			addRow(r);
		}
		
		return true;
	}

	public void refreshColumnOrder() {
		// Renumbers the columns from 1 in insertion order, so three columns become 1, 2 and 3.
		// PopupTableColumn places its partner property at its own number plus one.
		int order = 1;
		for (Map.Entry<String, TableColumn> c : columns.entrySet()) 
		{
			c.getValue().withColumn(order++);
		}
	}
}
