/*
 * Defines a String column that carries arbitrary objects. The serializer given at construction
 * turns each value into cell text, and the deserializer turns a row's cell text back into an
 * object. A null value is written as an empty string, and an empty or missing cell reads back as
 * null.
 */
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.DataType;

import java.util.function.Function;

public class ObjectColumn<T> extends TableColumn {

	private Function<String, T> deserializer;
	private Function<T, String> serializer; 
	
	public ObjectColumn(String name, Function<String, T> deserializer, Function<T, String> serializer) {
		super(name);
		Guard.argNotNull("deserializer", deserializer);
		Guard.argNotNull("serializer", serializer);
		this.deserializer = deserializer;
		this.serializer = serializer;
		super.withDataType(DataType.String);
		// The column is not visible by default, so the serialized text travels with the data
		// without being shown.
		super.withVisible(false);
	}
	
	@Override
	public void beforeRendering()
	{
		super.beforeRendering();
	}
	
	@Override
	public final TableColumn withDataType(DataType dataType) {
		if (dataType != this.dataType()) {
			throw new UnsupportedOperationException("Cannot update data type on a date column");
		}
		return this;
	}
	
	public TableCell createCell(T value) 
	{
		return super.createCell(value == null ? "" : serializer.apply(value));
	}
	
	public T getValueOnRow(TableRow row)
	{
		Guard.argNotNull("row", row);
		TableCell cell = row.cell(name());
		if (cell ==  null) 
		{
			return null;
		}
		if (Strings.isNullOrEmpty(cell.value())) 
		{
			return null;
		}
		return deserializer.apply(cell.value());
	}
	
	public T getValueOnRow(TableRow row, T defaultValue)
	{
		T val = getValueOnRow(row);
		// A deserializer that returns null also leads to the default.
		if (val == null) return defaultValue;
		return val;
	}
}
