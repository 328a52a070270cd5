/*
 * Defines a String column shown as links. The column's cached meta gets the Link view type before
 * rendering. Each cell either carries its target in a linkUrl meta entry or, when created without
 * a link, switches itself to plain Text.
 */
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.ui.energyx.DataType;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ViewType;

public class LinkColumn extends TableColumn {

	public LinkColumn(String name) {
		super(name);
		super.withDataType(DataType.String);
		withWidth(30);
	}
	
	@Override
	public void beforeRendering()
	{
		super.beforeRendering();
		metaCache().setViewType(ViewType.Link);
	}
	
	@Override
	public final TableColumn withDataType(DataType dataType) {
		if (dataType != this.dataType()) {
			throw new UnsupportedOperationException("Cannot update data type on a date column");
		}
		return this;
	}
	
	public TableCell createCell(String text) {
		return super.createCell(text).withMeta(new EcPresentationMeta().setViewType(ViewType.Text));
	}
	
	public TableCell createCell(String text, String link) 
	{
		return super.createCell(text).withMeta(new EcPresentationMeta().set("linkUrl", link));
	}
}
