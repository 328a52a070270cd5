/*
 * Holds the presentation attributes of one UI element as an insertion-ordered map of string
 * values, plus an ElementType. Typed getters and setters convert to and from those strings. read
 * copies recognised attributes from a dom4j element, and apply writes every non-null entry back as
 * attributes. The create methods pick the parent element (class or object) for a label, property
 * or group child, based on the element type and whether a datavalue entry exists. Setters return
 * this so calls can be chained, and sortByRowNum orders any items by the viewrow entry of their
 * resolved meta.
 */
package com.ec.bpm.util.ui.energyx;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Maps;
import com.ec.bpm.util.NullSortingOption;
import com.ec.bpm.util.ObjectHelper;
import com.ec.bpm.util.Strings;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class EcPresentationMeta
{
	// region Statics
	public static final String MetaName_ViewType                  = "viewtype";
	public static final String MetaName_Label                     = "viewlabel";
	public static final String MetaName_DataType                  = "datatype";
	public static final String MetaName_Column                    = "viewcol";
	public static final String MetaName_Row                       = "viewrow";
	public static final String MetaName_Group                     = "viewgroup";
	public static final String MetaName_Name                      = "name";
	public static final String MetaName_Editable                  = "vieweditable";
	public static final String MetaName_Width                     = "viewwidth";
	public static final String MetaName_ViewHidden                = "viewhidden";
	public static final String MetaName_Value                     = "datavalue";
	public static final String MetaName_State                     = "status";
	public static final String MetaName_RowSpan                   = "viewrowspan";
	public static final String MetaName_ViewTextAreaRows          = "viewtextarearows";
	public static final String MetaName_ViewTextAreaColumns       = "viewtextareacols";
	public static final String MetaName_ViewFormatMask            = "viewformatmask";
	public static final String MetaName_ViewAsRadio               = "viewradio";
	public static final String MetaName_PopupUrl                  = "PopupURL";
	public static final String MetaName_PopupWidth                = "PopupWidth";
	public static final String MetaName_PopupHeight               = "PopupHeight";
	public static final String MetaName_PopupReturnColumn         = "PopupReturnColumn";
	public static final String MetaName_PopupQueryURL             = "PopupQueryURL";
	public static final String MetaName_PopupCache                = "PopupCache";
	public static final String MetaName_PopupDependency           = "PopupDependency";
	public static final String MetaName_PopupLayout               = "PopupLayout";
	public static final String MetaName_PopupWhereColumn          = "PopupWhereColumn";
	public static final String MetaName_PopupWhereOperator        = "PopupWhereOperator";
	public static final String MetaName_PopupWhereValue           = "PopupWhereValue";
	public static final String MetaName_SubGroup                  = "viewsubgroup";
	public static final String MetaName_ColumnSpan                = "viewcolspan";
	public static final String MetaName_GroupLabel                = "viewgrouplabel";
	public static final String MetaName_DataRequired              = "datarequired";
	public static final String MetaName_VerificationStatus        = "verificationStatus";
	public static final String MetaName_VerificationText          = "verificationText";
	/**
	 * This name is not added to Names, so read skips an attribute with this name, although set and
	 * apply still handle it.
	 */
	public static final String MetaName_BpmViewerTag = "bpmviewertag";

	/**
	 * Whitelist that read uses to decide which element attributes to copy; createNames returns it
	 * wrapped as unmodifiable.
	 */
	public static final Set<String> Names = createNames();
	// endregion


	// region Fields
	private final Map<String, String> meta        = new LinkedHashMap<>();
	/**
	 * A new instance counts as a property unless setElementType changes it.
	 */
	private       ElementType         elementType = ElementType.Property;
	// endregion


	// region Constructor
	public EcPresentationMeta()
	{
	}

	/**
	 * A null map gives an empty meta. Entries are copied as they are, unlike setAll, which
	 * converts each key and value with Strings.toString.
	 */
	public EcPresentationMeta(Map meta)
	{
		this();

		if (meta != null)
		{
			this.meta.putAll(meta);
		}
	}
	// endregion


	// region Getters
	public int size()
	{
		return this.meta.size();
	}

	public Integer getSubGroup(Integer defaultValue)
	{
		return Maps.getInteger(this.meta, MetaName_SubGroup, defaultValue);
	}

	public EcPresentationMeta setSubGroup(Integer value)
	{
		// A null value still leaves the key in the map, so getOrDefault-based getters return null
		// instead of their default, and apply skips the entry.
		this.meta.put(MetaName_SubGroup, value == null ? null : Integer.toString(value));
		return this;
	}

	public Integer getTextAreaRows(Integer defaultValue)
	{
		return Maps.getInteger(this.meta, MetaName_ViewTextAreaRows, defaultValue);
	}

	public Integer getTextAreaColumns(Integer defaultValue)
	{
		return Maps.getInteger(this.meta, MetaName_ViewTextAreaColumns, defaultValue);
	}

	public Integer getColumnSpan(Integer defaultValue)
	{
		return Maps.getInteger(this.meta, MetaName_ColumnSpan, defaultValue);
	}

	public EcPresentationMeta setColumnSpan(Integer value)
	{
		this.meta.put(MetaName_ColumnSpan, value == null ? null : Integer.toString(value));
		return this;
	}

	public String getGroupLabel(String defaultValue)
	{
		return Strings.emptyDef(this.meta.get(MetaName_GroupLabel), defaultValue);
	}

	public String getGroupLabel()
	{
		return getGroupLabel(null);
	}

	public EcPresentationMeta setGroupLabel(String value)
	{
		this.meta.put(MetaName_GroupLabel, value);
		return this;
	}

	public String get(final String name)
	{
		return this.meta.get(name);
	}

	public Map<String, String> getAll()
	{
		// Returns a copy, so changing it never affects this meta; the copy does not keep insertion
		// order.
		return new HashMap<>(this.meta);
	}

	public ElementType getElementType()
	{
		return this.elementType;
	}

	/**
	 * A null element type makes the switch in createAndApply, createMetaProperty and
	 * createValueProperty throw NullPointerException.
	 */
	public EcPresentationMeta setElementType(ElementType elementType)
	{
		this.elementType = elementType;
		return this;
	}

	public EcPresentationMeta setVerificationStatus(VerificationStatus val)
	{
		this.meta.put(MetaName_VerificationStatus, val == null ? null : val.getName());
		return this;
	}

	public VerificationStatus getVerificationStatus(final VerificationStatus defVal)
	{
		// The default is used only when the key is absent. After setVerificationStatus(null) the
		// key maps to null, so this returns null even if defVal is given.
		final String statusStr = meta.getOrDefault(MetaName_VerificationStatus, defVal == null ? null : defVal.getName());
		if (statusStr == null)
		{
			return null;
		}

		return VerificationStatus.parse(statusStr);
	}

	public EcPresentationMeta setVerificationText(String val)
	{
		this.meta.put(MetaName_VerificationText, val);
		return this;
	}

	public String getVerificationText(final String defVal)
	{
		// As with the other getOrDefault lookups, a key that is present but mapped to null returns
		// null, not defVal.
		return this.meta.getOrDefault(MetaName_VerificationText, defVal);
	}

	public EcPresentationMeta set(String property, String value)
	{
		Guard.argNotNull("property", property);

		// property goes through Guard.argNotNull, and value goes through ObjectHelper.replaceNull
		// with "" as the replacement.
		this.meta.put(property, ObjectHelper.replaceNull(value, ""));
		return this;
	}

	public EcPresentationMeta setAll(Map properties)
	{
		Guard.argNotNull("properties", properties);

		// Keys and values of any type are turned into strings, with "" as the value fallback, and
		// then stored through set, so later entries overwrite existing keys.
		for (Object key : properties.keySet())
		{
			String name  = Strings.toString(key);
			String value = Strings.toString(properties.get(key), "");
			set(name, value);
		}

		return this;
	}

	public EcPresentationMeta merge(EcPresentationMeta with)
	{
		if (with != null)
		{
			// Copies every entry of with, overwriting matching keys; the element type of with is
			// not copied.
			setAll(with.meta);
		}

		return this;
	}

	/**
	 * with must be non-null because it is dereferenced for each key. Only keys whose value in with
	 * is non-null are copied; for example, merging keys ("name", "viewrow") where with holds only
	 * name="a" changes only name.
	 */
	public EcPresentationMeta merge(EcPresentationMeta with, String... keys)
	{
		for (final String s : keys)
		{
			final String val = with.get(s);
			if (val != null)
			{
				set(s, val);
			}
		}
		return this;
	}

	public DataType getDataType()
	{
		return ObjectHelper.parse(this.meta.get(MetaName_DataType), DataType.values(), DataType.Default);
	}

	public DataType getDataType(DataType def)
	{
		// def must be non-null because its name is read first; its name is the text parsed when
		// the key is absent, and def is also the parse fallback.
		return ObjectHelper.parse(this.meta.getOrDefault(MetaName_DataType, def.getName()), DataType.values(), def);
	}

	public EcPresentationMeta setDataType(String value)
	{
		this.meta.put(MetaName_DataType, value);
		return this;
	}

	public Integer getColumn(Integer defaultValue)
	{
		return Maps.getInteger(this.meta, MetaName_Column, defaultValue);
	}

	public EcPresentationMeta setColumn(Integer value)
	{
		this.meta.put(MetaName_Column, value == null ? null : Integer.toString(value));
		return this;
	}

	public Integer getRow(Integer defaultValue)
	{
		return Maps.getInteger(this.meta, MetaName_Row, defaultValue);
	}

	public EcPresentationMeta setRow(Integer value)
	{
		this.meta.put(MetaName_Row, value == null ? null : Integer.toString(value));
		return this;
	}

	public Integer getGroup()
	{
		// With no stored group the default is group 1.
		return getGroup(1);
	}

	public Integer getGroup(Integer defaultValue)
	{
		return Maps.getInteger(this.meta, MetaName_Group, defaultValue);
	}

	public EcPresentationMeta setGroup(Integer value)
	{
		// value must be non-null: unboxing a null Integer here throws NullPointerException, unlike
		// setRow, which stores null.
		this.meta.put(MetaName_Group, Integer.toString(value));
		return this;
	}

	public String getName()
	{
		return this.meta.get(MetaName_Name);
	}

	public String getName(String def)
	{
		return this.meta.getOrDefault(MetaName_Name, def);
	}

	public EcPresentationMeta setName(String value)
	{
		this.meta.put(MetaName_Name, value);
		return this;
	}

	public String getViewFormatMask(String defaultValue)
	{
		return Strings.emptyDef(this.meta.get(MetaName_ViewFormatMask), defaultValue);
	}

	public String getViewFormatMask()
	{
		return getViewFormatMask(null);
	}

	public EcPresentationMeta setViewFormatMask(String value)
	{
		this.meta.put(MetaName_ViewFormatMask, value);
		return this;
	}

	public boolean isEditable()
	{
		return isEditable(false);
	}

	public boolean isEditable(boolean defaultValue)
	{
		return Maps.getBoolean(this.meta, MetaName_Editable, defaultValue);
	}

	public boolean isMandatory()
	{
		return isMandatory(false);
	}

	public boolean isMandatory(boolean defaultValue)
	{
		return Maps.getBoolean(this.meta, MetaName_DataRequired, defaultValue);
	}

	public String isEditableString()
	{
		return isEditableString(false);
	}

	public String isEditableString(boolean defaultValue)
	{
		// Returns the stored text as it is, not a parsed boolean; only the default is rendered
		// through Boolean.toString.
		return Strings.emptyDef(this.meta.get(MetaName_Editable), Boolean.toString(defaultValue));
	}

	public EcPresentationMeta setEditable(boolean value)
	{
		this.meta.put(MetaName_Editable, Boolean.toString(value));
		return this;
	}

	public EcPresentationMeta setMandatory(boolean value)
	{
		this.meta.put(MetaName_DataRequired, Boolean.toString(value));
		return this;
	}

	public Integer getWidth(Integer defaultValue)
	{
		return Maps.getInteger(this.meta, MetaName_Width, defaultValue);
	}

	public EcPresentationMeta setWidth(int value)
	{
		this.meta.put(MetaName_Width, Integer.toString(value));
		return this;
	}

	public Integer getRowSpan(Integer defaultValue)
	{
		return Maps.getInteger(this.meta, MetaName_RowSpan, defaultValue);
	}

	public EcPresentationMeta setRowSpan(int value)
	{
		this.meta.put(MetaName_RowSpan, Integer.toString(value));
		return this;
	}

	public String getStringValue()
	{
		return this.meta.get(MetaName_Value);
	}

	public String getStringValue(String def)
	{
		return this.meta.getOrDefault(MetaName_Value, def);
	}

	public EcPresentationMeta setStringValue(String value)
	{
		this.meta.put(MetaName_Value, value);
		return this;
	}

	public ValueState getState(ValueState def)
	{
		// def only supplies the text to parse when the key is absent; the parse fallback is always
		// Unknown, not def.
		return ObjectHelper.parse(this.meta.getOrDefault(MetaName_State, def == null ? null : def.getName()), ValueState.values(), ValueState.Unknown);
	}

	public ValueState getState()
	{
		return getState(ValueState.Unknown);
	}

	public EcPresentationMeta setState(ValueState value)
	{
		// null is stored as the name of Unknown, so the status key is always present after this
		// call.
		this.meta.put(MetaName_State, value == null ? ValueState.Unknown.getName() : value.getName());
		return this;
	}

	public ViewType getViewType()
	{
		return getViewType(ViewType.Text);
	}

	public ViewType getViewType(ViewType defaultValue)
	{
		return ObjectHelper.parse(this.meta.get(MetaName_ViewType), ViewType.values(), defaultValue);
	}

	public EcPresentationMeta setViewType(ViewType value)
	{
		// null stores "" rather than null, so apply still writes a viewtype attribute, with an
		// empty value.
		this.meta.put(MetaName_ViewType, value == null ? "" : value.getName());
		return this;
	}

	public String getLabel()
	{
		return getLabel("");
	}

	public String getLabel(String defaultValue)
	{
		return Strings.emptyDef(this.meta.get(MetaName_Label), defaultValue);
	}

	public EcPresentationMeta setLabel(String value)
	{
		this.meta.put(MetaName_Label, value);
		return this;
	}

	public boolean getViewHidden()
	{
		return getViewHidden(false);
	}

	public boolean getViewHidden(boolean def)
	{
		String defStr = String.valueOf(def);
		// getOrDefault covers an absent key and replaceNull covers a key mapped to null.
		// Boolean.parseBoolean accepts only "true" in any letter case, so a stored "Y" or "yes"
		// reads as false.
		return Boolean.parseBoolean(ObjectHelper.replaceNull(this.meta.getOrDefault(MetaName_ViewHidden, defStr), defStr));
	}

	public boolean getIsRadio()
	{
		// An absent entry reads as "false"; as in getViewHidden, only "true" in any case gives
		// true.
		return Boolean.parseBoolean(ObjectHelper.replaceNull(this.meta.get(MetaName_ViewAsRadio), "false"));
	}

	public EcPresentationMeta setViewHidden(boolean value)
	{
		this.meta.put(MetaName_ViewHidden, Boolean.toString(value));
		return this;
	}

	public EcPresentationMeta setIsRadio(boolean value)
	{
		this.meta.put(MetaName_ViewAsRadio, Boolean.toString(value));
		return this;
	}

	public String getPopupUrl()
	{
		return getPopupUrl(null);
	}

	public String getPopupUrl(String defaultVal)
	{
		return this.meta.getOrDefault(MetaName_PopupUrl, defaultVal);
	}

	public String getPopupQueryUrl()
	{
		return getPopupQueryUrl(null);
	}

	public String getPopupQueryUrl(String defaultVal)
	{
		return this.meta.getOrDefault(MetaName_PopupQueryURL, defaultVal);
	}

	public String getPopupDependency()
	{
		return getPopupDependency(null);
	}

	public String getPopupDependency(String defaultVal)
	{
		return this.meta.getOrDefault(MetaName_PopupDependency, defaultVal);
	}

	public String getPopupLayout()
	{
		return this.meta.get(MetaName_PopupLayout);
	}

	public Integer getPopupWidth(Integer defaultValue)
	{
		return Maps.getInteger(this.meta, MetaName_PopupWidth, defaultValue);
	}

	public Integer getPopupHeight(Integer defaultValue)
	{
		return Maps.getInteger(this.meta, MetaName_PopupHeight, defaultValue);
	}

	public String getPopupReturnColumn(String defaultValue)
	{
		return this.meta.getOrDefault(MetaName_PopupReturnColumn, defaultValue);
	}

	public Boolean getPopupCacheEnabled(Boolean defaultValue)
	{
		return Maps.getBoolean(this.meta, MetaName_PopupCache, defaultValue);
	}

	public String getPopupWhereColumn()
	{
		return this.meta.get(MetaName_PopupWhereColumn);
	}

	public String getPopupWhereOperator()
	{
		return this.meta.get(MetaName_PopupWhereOperator);
	}

	public String getPopupWhereValue()
	{
		return this.meta.get(MetaName_PopupWhereValue);
	}

	public EcPresentationMeta setPopupUrl(String value)
	{
		this.meta.put(MetaName_PopupUrl, value);
		return this;
	}

	public EcPresentationMeta setPopupQueryUrl(String value)
	{
		this.meta.put(MetaName_PopupQueryURL, value);
		return this;
	}

	public EcPresentationMeta setPopupDependency(String value)
	{
		this.meta.put(MetaName_PopupDependency, value);
		return this;
	}

	public EcPresentationMeta setPopupLayout(String value)
	{
		this.meta.put(MetaName_PopupLayout, value);
		return this;
	}

	public EcPresentationMeta setPopupWidth(Integer value)
	{
		this.meta.put(MetaName_PopupWidth, Strings.toString(value));
		return this;
	}

	public EcPresentationMeta setPopupHeight(Integer value)
	{
		this.meta.put(MetaName_PopupHeight, Strings.toString(value));
		return this;
	}

	public EcPresentationMeta setPopupReturnColumn(String value)
	{
		this.meta.put(MetaName_PopupReturnColumn, value);
		return this;
	}

	public EcPresentationMeta setPopupWhereColumn(String value)
	{
		this.meta.put(MetaName_PopupWhereColumn, value);
		return this;
	}

	public EcPresentationMeta setPopupWhereOperator(String value)
	{
		this.meta.put(MetaName_PopupWhereOperator, value);
		return this;
	}

	public EcPresentationMeta setPopupWhereValue(String value)
	{
		this.meta.put(MetaName_PopupWhereValue, value);
		return this;
	}

	public EcPresentationMeta setTextAreaRows(Integer value)
	{
		this.meta.put(MetaName_ViewTextAreaRows, Strings.toString(value));
		return this;
	}

	public EcPresentationMeta setTextAreaColumns(Integer value)
	{
		this.meta.put(MetaName_ViewTextAreaColumns, Strings.toString(value));
		return this;
	}

	public EcPresentationMeta setPopupCache(Boolean value)
	{
		this.meta.put(MetaName_PopupCache, Strings.toString(value));
		return this;
	}

	public boolean isPopupConfigured()
	{
		// Counts as configured when either the popup URL or the popup query URL is non-empty.
		return !Strings.isNullOrEmpty(getPopupUrl()) || !Strings.isNullOrEmpty(getPopupQueryUrl());
	}

	/**
	 * Combines createMetaProperty and createValueProperty in one call. A property with a datavalue
	 * entry goes under objEl; every other property, and every label and group, goes under classEl.
	 */
	@Deprecated
	public Element createAndApply(Element classEl, Element objEl)
	{
		Element element = null;

		switch (getElementType())
		{
			case Label:
			{
				element = classEl.addElement("label");
				break;
			}
			case Property:
			{
				if (this.meta.containsKey(MetaName_Value))
				{
					element = objEl.addElement("property");
				}
				else
				{
					element = classEl.addElement("property");
				}
				break;
			}
			case Group:
			{
				element = classEl.addElement("group");
				break;
			}
		}

		if (element != null)
		{
			apply(element);
		}

		return element;
	}

	/**
	 * A property holding a datavalue entry produces nothing here and returns null;
	 * createValueProperty creates that element under the object element instead.
	 */
	public Element createMetaProperty(Element classEl)
	{
		Element element = null;

		switch (getElementType())
		{
			case Label:
			{
				element = classEl.addElement("label");
				break;
			}
			case Property:
			{
				if (!this.meta.containsKey(MetaName_Value))
				{
					element = classEl.addElement("property");
				}
				break;
			}
			case Group:
			{
				element = classEl.addElement("group");
				break;
			}
		}
		if (element != null)
		{
			apply(element);
		}

		return element;
	}

	/**
	 * Only attributes listed in Names are copied, overwriting existing entries; the element type
	 * is left unchanged.
	 */
	public void read(Element el)
	{
		Guard.argNotNull("el", el);

		for (Object attObj : el.attributes())
		{
			Attribute att = (Attribute) attObj;
			if (Names.contains(att.getName()))
			{
				this.meta.put(att.getName(), att.getValue());
			}
		}
	}

	/**
	 * Only a property with a datavalue entry yields an element; labels, groups and properties
	 * without a value return null.
	 */
	public Element createValueProperty(Element objEl)
	{
		Element element = null;
		switch (getElementType())
		{
			case Property:
			{
				if (this.meta.containsKey(MetaName_Value))
				{
					element = objEl.addElement("property");
				}
				break;
			}
		}
		if (element != null)
		{
			apply(element);
		}
		return element;
	}

	/**
	 * Entries are written in insertion order; null values are skipped but empty strings are
	 * written as empty attributes.
	 */
	public void apply(Element el)
	{
		for (Map.Entry<String, String> e : this.meta.entrySet())
		{
			if (e.getValue() != null)
			{
				el.addAttribute(e.getKey(), e.getValue());
			}
		}
	}

	public EcPresentationMeta remove(String name)
	{
		this.meta.remove(name);
		return this;
	}

	public void clear()
	{
		this.meta.clear();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		final EcPresentationMeta that = (EcPresentationMeta) o;
		// Map equality ignores entry order, so two metas with the same entries set in different
		// orders are equal when their element types match.
		return Objects.equals(meta, that.meta) && Objects.equals(elementType, that.elementType);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(meta, elementType);
	}

	/**
	 * Sorts items in place. Collections.sort is stable, so items with equal row numbers keep their
	 * relative order.
	 */
	public static <T> void sortByRowNum(final List<T> items, final NullSortingOption sortingOpt, final Function<T, EcPresentationMeta> metaResolver)
	{
		Collections.sort(items, new RowNumComparator(sortingOpt, metaResolver));
	}
	// endregion


	// region Utils
	private static Set<String> createNames()
	{
		// Called during static initialisation to fill Names; the result is unmodifiable, so
		// callers cannot add keys to the whitelist.
		final Set<String> res = new HashSet<>(30);
		res.add(MetaName_ViewType);
		res.add(MetaName_Label);
		res.add(MetaName_DataType);
		res.add(MetaName_Column);
		res.add(MetaName_Row);
		res.add(MetaName_Group);
		res.add(MetaName_Name);
		res.add(MetaName_Editable);
		res.add(MetaName_Width);
		res.add(MetaName_ViewHidden);
		res.add(MetaName_Value);
		res.add(MetaName_State);
		res.add(MetaName_RowSpan);
		res.add(MetaName_ViewTextAreaRows);
		res.add(MetaName_ViewTextAreaColumns);
		res.add(MetaName_ViewFormatMask);
		res.add(MetaName_ViewAsRadio);
		res.add(MetaName_PopupUrl);
		res.add(MetaName_PopupWidth);
		res.add(MetaName_PopupHeight);
		res.add(MetaName_PopupReturnColumn);
		res.add(MetaName_PopupQueryURL);
		res.add(MetaName_PopupCache);
		res.add(MetaName_PopupDependency);
		res.add(MetaName_PopupLayout);
		res.add(MetaName_PopupWhereColumn);
		res.add(MetaName_PopupWhereOperator);
		res.add(MetaName_PopupWhereValue);
		res.add(MetaName_SubGroup);
		res.add(MetaName_ColumnSpan);
		res.add(MetaName_GroupLabel);
		res.add(MetaName_DataRequired);
		res.add(MetaName_VerificationStatus);
		res.add(MetaName_VerificationText);
		return Collections.unmodifiableSet(res);
	}

	private static class RowNumComparator<T> implements Comparator<T>
	{
		private final int                                   defaultRowNum;
		private final Function<T, EcPresentationMeta> metaResolver;

		public RowNumComparator(final NullSortingOption sortingOpt, Function<T, EcPresentationMeta> metaResolver)
		{
			// Items whose meta or row number is missing get this sentinel. With
			// ConsiderNullAsBiggest, rows 3, missing, 1 sort as 1, 3, missing; with any other
			// option the missing row comes first.
			this.defaultRowNum = sortingOpt == NullSortingOption.ConsiderNullAsBiggest ? Integer.MAX_VALUE : Integer.MIN_VALUE;
			this.metaResolver = metaResolver;
		}

		@Override
		public int compare(final T o1, final T o2)
		{
			int rowNum_o1 = this.defaultRowNum;
			int rowNum_o2 = this.defaultRowNum;
			// The resolver may return null; that item then keeps the sentinel row number.
			EcPresentationMeta o1Meta = this.metaResolver.apply(o1);
			EcPresentationMeta o2Meta = this.metaResolver.apply(o2);

			if (o1Meta != null)
			{
				rowNum_o1 = o1Meta.getRow(this.defaultRowNum);
			}

			if (o2Meta != null)
			{
				rowNum_o2 = o2Meta.getRow(this.defaultRowNum);
			}

			// Integer.compare is used instead of subtraction, which would overflow when comparing
			// the MIN_VALUE or MAX_VALUE sentinels against real rows.
			return Integer.compare(rowNum_o1, rowNum_o2);
		}
	}

	@Override
	public String toString()
	{
		// The format is "[<elementType>] <name>", passing "unnamed" to Strings.emptyDef as the
		// fallback for the name.
		return String.format("[%s] %s", this.elementType, Strings.emptyDef(this.getName(), "unnamed"));
	}

	// endregion
}
