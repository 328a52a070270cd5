/*
 * Defines a Number column that stores values as decimal strings in its cells and reads them back
 * from a row by column name. Null stands for both an absent cell and an empty value.
 */
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.DataType;

public class NumberColumn extends TableColumn {

	public NumberColumn(String name) {
		super(name);
		super.withDataType(DataType.Number);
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
	
	public TableCell createCell(Long value) 
	{
		return super.createCell(value == null ? "" : value.toString());
	}
	
	public TableCell createCell(Integer value) 
	{
		return super.createCell(value == null ? "" : value.toString());
	}
	
	public Long getLongOnRow(TableRow row)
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
		// Throws NumberFormatException if the stored text is not a whole decimal number, for
		// example "1.5".
		return Long.parseLong(cell.value());
	}
	
	public Integer getIntOnRow(TableRow row)
	{
		Long val = getLongOnRow(row);
		if (val == null) return null;
		// Values outside the int range are narrowed by keeping the low 32 bits, so 4294967297
		// gives 1.
		return val.intValue();
	}
}
