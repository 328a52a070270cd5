/*
 * Defines a String column whose values are picked through a popup, and writes its popup settings
 * into presentation meta in one of two layouts. When the popup dependency assigns back into this
 * column's own current row, a partner property named <name>_POPUP carries the visible text and all
 * popup settings, and the column itself becomes a hidden text property holding the value.
 * Otherwise the popup settings go straight onto the column's own meta. beforeRendering must run
 * before renderClassDef, because it builds the two meta objects that renderClassDef writes.
 */
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.DataType;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ElementType;
import com.ec.bpm.util.ui.energyx.ViewType;

import java.util.List;

import org.dom4j.Element;

public class PopupTableColumn extends TableColumn {
	
	private int popupWidth;
	private int popupHeight;
	private String popupUrl;
	private String popupQueryUrl;
	private String popupLayoutUrl;
	private String popupDependency;
	/**
	 * Defaults to return column 1 and is kept as text, so either a number or a name can be given.
	 */
	private String popupReturnColumn = "1";
	private boolean popupCacheEnabled;
	
	/**
	 * Built anew by each beforeRendering call and null before the first one.
	 */
	private EcPresentationMeta popupColMeta;
	/**
	 * Points at the column's cached meta, so settings written through it change that cache.
	 */
	private EcPresentationMeta valColMeta;
	private String popupWhereColumn;
	private String popupWhereValue;
	private String popupWhereOperator;
	
	/**
	 * @param name The name of the column
	 * @param label The label of the column displayed in tables
	 */
	public PopupTableColumn(String name, String label) {
		super(name);
		withLabel(label);
	}
	
	public PopupTableColumn(String name) 
	{
		this(name, "");
	}
	
	@Override
	public void beforeRendering() 
	{
		super.beforeRendering();
	
		// A new object on each render keeps settings from an earlier render off the partner
		// property.
		popupColMeta = new EcPresentationMeta();
		valColMeta = metaCache();
		
		// The layout is chosen here, and renderClassDef and createCell must see the same
		// dependency to stay consistent with it.
		if (this.shouldUsePopupField()) {
			renderExtendedPopupMeta(valColMeta, popupColMeta);
		} else {
			renderPopupMeta(valColMeta);
		}
	}
	
	@Override
	public void renderClassDef(Element classEl)
	{
		if (this.shouldUsePopupField()) {
			valColMeta.createMetaProperty(classEl);
			popupColMeta.createMetaProperty(classEl);
		} else {
			valColMeta.createMetaProperty(classEl);
		}
	}
	
	/**
	 * Places the partner property at column()+1 and gives it the label, mandatory flag and
	 * visibility. The value column is forced hidden and has every popup key removed, so the popup
	 * appears only once.
	 */
	private void renderExtendedPopupMeta(EcPresentationMeta valColMeta, EcPresentationMeta popupColMeta) 
	{
		// Render all popup meta on partner column
		popupColMeta.setElementType(ElementType.Property).setName(PopupTableColumn.getPopupFieldName(name())).setColumn(column() + 1)
					.setDataType(DataType.String.getName())
					.setViewType(ViewType.Text)
					.setPopupUrl(popupUrl)
					.setPopupWidth(popupWidth)
					.setPopupHeight(popupHeight)
					.setPopupReturnColumn(popupReturnColumn)
					.setPopupQueryUrl(popupQueryUrl)
					.setPopupCache(popupCacheEnabled)
					.setPopupDependency(popupDependency)
					.setPopupLayout(popupLayoutUrl)
					.set("PopupWhereColumn", popupWhereColumn)
					.set("PopupWhereValue", popupWhereValue)
					.set("PopupWhereOperator", popupWhereOperator)
					
					.setLabel(label())
					.setMandatory(isMandatory())
					.setViewHidden(!isVisible())
					;
		
		// Width is copied only when the column has one set.
		if (this.width() != null) {
			popupColMeta.setWidth(width());
		}
		
		// The table column now only holds the hidden value as text
		valColMeta
					.setElementType(ElementType.Property).setName(name())
					.setDataType(DataType.String.getName())
					.setViewType(ViewType.Text)
					.setViewHidden(true)
					.remove("PopupURL")
					.remove("PopupWidth")
					.remove("PopupHeight")
					.remove("PopupReturnColumn")
					.remove("PopupQueryURL")
					.remove("PopupCache")
					.remove("PopupDependency")
					.remove("PopupLayout")
					.remove("PopupWhereColumn")
					.remove("PopupWhereOperator")
					.remove("PopupWhereValue")
					;
	}
	
	/**
	 * Single-property layout: the popup keys go onto the column's own meta, and its name is not
	 * changed.
	 */
	private void renderPopupMeta(EcPresentationMeta meta) 
	{
		meta.setElementType(ElementType.Property)
					.setDataType(DataType.String.getName())
					.setViewType(ViewType.Text)
					.setPopupUrl(popupUrl)
					.setPopupWidth(popupWidth)
					.setPopupHeight(popupHeight)
					.setPopupReturnColumn(popupReturnColumn)
					.setPopupQueryUrl(popupQueryUrl)
					.setPopupCache(popupCacheEnabled)
					.setPopupDependency(popupDependency)
					.setPopupLayout(popupLayoutUrl)
					.set("PopupWhereColumn", popupWhereColumn)
					.set("PopupWhereValue", popupWhereValue)
					.set("PopupWhereOperator", popupWhereOperator)
					;
	}
	
	/**
	 * Example: for column CODE, a dependency containing
	 * "Screen.this.currentRow.CODE=ReturnField.1" selects the two-property layout, but naming a
	 * component other than this does not.
	 */
	private boolean shouldUsePopupField() 
	{
		// Using popup field if the dependency assigns a value to this column in the current row
		return popupDependency != null && popupDependency.contains(String.format("Screen.this.currentRow.%s=", name()));
	}

	public int popupWidth() {
		return popupWidth;
	}
	
	public PopupTableColumn withPopupWidth(int popupWidth) {
		this.popupWidth = popupWidth;
		return this;
	}
	
	
	public int popupHeight() {
		return popupHeight;
	}
	
	public PopupTableColumn withPopupHeight(int popupHeight) {
		this.popupHeight = popupHeight;
		return this;
	}
	
	
	public String popupUrl() {
		return popupUrl;
	}
	
	public PopupTableColumn withPopupUrl(String popupUrl) {
		this.popupUrl = popupUrl;
		return this;
	}
	
	
	public String popupQueryUrl() {
		return popupQueryUrl;
	}
	
	public PopupTableColumn withPopupQueryUrl(String popupQueryUrl) 
	{
		this.popupQueryUrl = popupQueryUrl;
		return this;
	}
	
	
	public String popupLayoutUrl() {
		return popupLayoutUrl;
	}
	
	public PopupTableColumn withPopupLayoutUrl(String popupLayoutUrl) 
	{
		this.popupLayoutUrl = popupLayoutUrl;
		return this;
	}
	
	
	public String popupDependency() {
		return popupDependency;
	}
	
	/**
	 * Replaces the whole dependency with the fragments joined by "$".
	 */
	public PopupTableColumn withPopupDependency(String... popupDependencies) 
	{
		this.popupDependency = Strings.join(popupDependencies, "$");
		return this;
	}
	
	public PopupTableColumn appendPopupDependency(String popupDependency) 
	{
		Guard.argNotEmpty("popupDependency", popupDependency);
		// Only the first fragment is stored without a leading "$".
		if (Strings.isNullOrEmpty(this.popupDependency)) {
			this.popupDependency = popupDependency;
		} else {
			this.popupDependency += "$" + popupDependency;
		}
		return this;
	}
	
	
	public boolean isPopupCacheEnabled() {
		return popupCacheEnabled;
	}
	
	public PopupTableColumn withPopupCacheEnabled(boolean popupCacheEnabled) 
	{
		this.popupCacheEnabled = popupCacheEnabled;
		return this;
	}

	public PopupTableColumn withPopupReturnColumn(int column) 
	{
		// Example: 2 is stored as "2".
		popupReturnColumn = Integer.toString(column);
		return this;
	}
	
	public PopupTableColumn withPopupReturnColumn(String column) 
	{
		popupReturnColumn = column;
		return this;
	}
	
	public String popupWhereColumn() {
		return popupWhereColumn;
	}
	
	public String popupWhereValue() {
		return popupWhereValue;
	}
	
	public String popupWhereOperator() {
		return popupWhereOperator;
	}
	
	public String popupReturnColumn()
	{
		return popupReturnColumn;
	}
	
	@Override
	protected void apply(EcPresentationMeta meta)
	{
		// After the base class applies its settings, each popup setting is read from meta with the
		// current value passed as the fallback argument.
		super.apply(meta);
		
		withPopupWidth(meta.getPopupWidth(popupWidth()));
		withPopupHeight(meta.getPopupHeight(popupHeight()));
		withPopupUrl(meta.getPopupUrl(popupUrl()));
		withPopupQueryUrl(meta.getPopupQueryUrl(popupQueryUrl()));
		// Assigned directly: passing a null dependency through the varargs setter would store "null".
		popupDependency = meta.getPopupDependency(popupDependency());
		withPopupReturnColumn(meta.getPopupReturnColumn(popupReturnColumn()));
		withPopupCacheEnabled(meta.getPopupCacheEnabled(isPopupCacheEnabled()));
	}
	
	public PopupTableColumn withPopupQueryCondition(String column, String operator, String value) 
	{
		// These values are written into the meta as PopupWhereColumn, PopupWhereOperator and
		// PopupWhereValue during beforeRendering.
		popupWhereColumn = column;
		popupWhereOperator = operator;
		popupWhereValue = value;
		return this;
	}

	@Override
	public TableCell createCell(String value) 
	{
		// Delegates with no display text, so in the two-property layout the text starts as null.
		return createCell(value, null);
	}
	
	public static String getPopupFieldName(String name) 
	{
		// Example: CODE gives CODE_POPUP.
		return name + "_POPUP";
	}
	
	public String popupFieldName() 
	{
		if (shouldUsePopupField()) {
			return getPopupFieldName(name());
		}
		// Null when the single-property layout is in use.
		return null;
	}

	public TableCell createCell(String value, String text) 
	{
		if (shouldUsePopupField()) 
		{
			PopupMaskedCell cell = new PopupMaskedCell(name(), getPopupFieldName(name()), value, text);
			cell.withMandatory(isMandatory());
			// Editable defaults to true when the column leaves it unset.
			cell.withEditable(isEditable() == null ? true : isEditable());
			return cell;
		} 
		else 
		{
			return super.createCell(value);
		}
	}
	
	public String getCellText(TableCell cell)
	{
		// Masked cells give their display text and other cells their value, so callers need not
		// know which layout created the cell.
		if (cell instanceof PopupMaskedCell) {
			return ((PopupMaskedCell) cell).text();
		} else {
			return cell.value();
		}
	}
	
	/**
	 * A cell holding a value under the column name and a display text under the partner property
	 * name, matching the two-property layout.
	 */
	public static class PopupMaskedCell extends TableCell 
	{
		private String popupPropName;
		private String text;
		
		public PopupMaskedCell(String name, String popupPropName, String value, String text) 
		{
			super(name);
			this.popupPropName = popupPropName;
			this.text = text;
			this.withValue(value);
		}
		
		@Override
		public void renderObject(Element objectEl) 
		{
			super.renderObject(objectEl);
			// Copies the cell's meta, then renames the copy to the partner property and sets the
			// text, so both properties carry the same editable and mandatory flags.
			EcPresentationMeta meta = new EcPresentationMeta().merge(meta()).setName(popupPropName).setStringValue(text).setEditable(isEditable()).setMandatory(isMandatory());
			meta.createValueProperty(objectEl);
		}
		
		public String text() 
		{
			return this.text;
		}
		
		public PopupMaskedCell withText(String text) 
		{
			this.text = text;
			return this;
		}
		
		public String popupPropName() 
		{
			return this.popupPropName;
		}
		
		@SuppressWarnings("unchecked")
		public boolean loadObject(Element objectEl)
		{
			if (super.loadObject(objectEl)) {
				List<Element> propEl = objectEl.selectNodes("property[@name='" + popupPropName() + "']");
				// If the partner property is missing, the text keeps its current value and the
				// load still counts as successful.
				if (!propEl.isEmpty()) {
					EcPresentationMeta newMeta = new EcPresentationMeta();
					newMeta.read(propEl.get(0));
					withText(newMeta.getStringValue());
				}
				return true;
			}
			else 
			{
				return false;
			}
		}
	}
}
