/*
 * Defines a String column whose cells are shown as icons. The column's cached meta gets the Icon
 * view type before each render, while a cell with no value carries its own meta that switches it
 * to a label.
 */
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.DataType;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ViewType;

public class IconColumn extends TableColumn {

	public IconColumn(String name) {
		super(name);
		// The superclass setter is called directly because the override below rejects any type
		// that differs from the current one.
		super.withDataType(DataType.String);
		withWidth(20);
	}
	
	@Override
	public void beforeRendering()
	{
		super.beforeRendering();
		metaCache().setViewType(ViewType.Icon);
	}
	
	@Override
	public final TableColumn withDataType(DataType dataType) {
		if (dataType != this.dataType()) {
			throw new UnsupportedOperationException("Cannot update data type on a date column");
		}
		return this;
	}
	
	public TableCell createCell(String value) {
		value = Strings.nullDef(value);
		TableCell cell = super.createCell(value);
		if (value.isEmpty()) {
			// Empty cells are shown as a label instead of an icon
			cell.withMeta(new EcPresentationMeta().setViewType(ViewType.Label));			
		}
		return cell;
	}
}
