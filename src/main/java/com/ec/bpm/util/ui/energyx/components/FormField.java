package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.DataType;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ElementType;
import com.ec.bpm.util.ui.energyx.ValueState;
import com.ec.bpm.util.ui.energyx.ViewType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Represents a data field in the form.
 */
public class FormField implements IScreenXmlComponent {
    private String name;
    private String value;
    private int width;
    /**
     * Public so that FormGroup can write the group id straight into it before rendering.
     */
    public EcPresentationMeta additionalMeta;
    private boolean showLabel;
    private boolean autoWrap;
    private int labelWidth;
    private int row;
    private int startColumn;
    private boolean editable;
    /**
     * Popup size defaults to 0 until it is set directly or through merged meta.
     */
    private int popupWidth;
    private int popupHeight;
    private String label;
    private boolean mandatory;
    private boolean visible;
    /**
     * Null until beforeRendering runs, so renderClassDef and renderObject need beforeRendering
     * first. It is rebuilt on every call.
     */
    private List<EcPresentationMeta> metaCache;
    private String popupText;
    private ValueState state;

    public static final boolean DefaultEditable = false;

    /**
     * Creates new form field with the given name, value and initial meta information.
     *
     * @param name - Name of the field
     * @param value - Value that the field will hold
     * @param additionalMeta - {@link EcPresentationMeta} that will be used to set initial meta properties; can be {@code null}
     */
    public FormField(String name, String value, EcPresentationMeta additionalMeta) {
        this.name = name;
        this.value = value;

        // A fresh meta is used, so this field never holds the caller's instance. Unlike merge(),
        // the constructor does not copy the meta into width, editable and the other fields.
        // generateGeneralMeta then writes those fields over the merged meta, so such keys given
        // here give way to the defaults below.
        this.additionalMeta = new EcPresentationMeta();
        if(additionalMeta != null)
            this.additionalMeta.merge(additionalMeta);

        showLabel = true;
        autoWrap = false;
        width = 150;
        labelWidth = 150;
        row = 1;
        startColumn = 1;
        editable = DefaultEditable;
        visible = true;
        state = ValueState.Normal;
    }

    @Override
    public void beforeRendering() {
        final EcPresentationMeta generalMeta = generateGeneralMeta();
        // The capacity is only a hint. A label plus popup-field mode gives five entries.
        metaCache = new ArrayList<EcPresentationMeta>(4);

        // The three render methods that follow have mutually exclusive conditions: no popup, a
        // popup without a dependency on this field, or a popup with one. So exactly one of them
        // adds entries. List order is output order: label first, then definitions, then values.
        renderLabel(generalMeta, metaCache);
        renderNormalMeta(generalMeta, metaCache);
        renderPopupMeta(generalMeta, metaCache);
        renderExtendedPopupMeta(generalMeta, metaCache);
    }

    /**
     * @param classEl - container element for current field
     */
    public void renderClassDef(Element classEl) {
        for(EcPresentationMeta meta : metaCache)
            meta.createMetaProperty(classEl);
    }

    /**
     *
     * @param objectEl - container element for current field
     */
    public void renderObject(Element objectEl) {
        for(EcPresentationMeta meta : metaCache)
            meta.createValueProperty(objectEl);
    }

    /**
     * @return Current field state
     */
    public ValueState state() {
        return state;
    }

    /**
     * Sets the field state to the given state
     *
     * @param state - New state of the field
     * @return This object
     */
    public FormField withState(ValueState state) {
        Guard.argNotNull("state", state);
        this.state = state;
        return this;
    }

    /**
     * Generates all the necessary meta for the current field
     */
    private EcPresentationMeta generateGeneralMeta() {
        // The extra meta is merged first and the field's own properties are set after it, so those
        // properties win over the same keys in additionalMeta.
        final EcPresentationMeta generalMeta = new EcPresentationMeta()
                .merge(additionalMeta)
                .setName(name)
                .setStringValue(value)
                .setWidth(width)
                .setRow(row)
                .setColumn(startColumn)
                .setEditable(editable)
                .setPopupWidth(popupWidth)
                .setPopupHeight(popupHeight)
                .setLabel(label)
                .setMandatory(mandatory)
                .setViewHidden(!visible);

        // Date fields get a "yyyy-MM-dd" mask only when the meta carries no mask of its own.
        if(generalMeta.getDataType() == DataType.Date)
            generalMeta.setViewFormatMask(generalMeta.getViewFormatMask("yyyy-MM-dd"));
        // A radio button is sent as a checkbox view with the radio flag set.
        if(generalMeta.getViewType() == ViewType.Radio) {
            generalMeta.setIsRadio(true);
            generalMeta.setViewType(ViewType.CheckBox);
        }

        // Runs after the radio conversion, so auto-wrap sees the final view type.
        if(autoWrap)
            applyAutoWrap(generalMeta);

        return generalMeta;
    }

    /**
     * Creates meta data for the popup text field and the hidden value field, and additionally generates meta for their values
     *
     * @param meta - Current meta that contains the list of all meta for current field
     * @param result - All meta that are available will be added to this list
     */
    private void renderExtendedPopupMeta(EcPresentationMeta meta, List<EcPresentationMeta> result) {
        if(meta.isPopupConfigured() && shouldUsePopupField(meta)) {
            // The label sits at startColumn. The visible popup text goes one column to the right
            // and the hidden value two to the right; for example startColumn 1 gives columns 2 and
            // 3.
            int column = startColumn + 1;
            result.add(new EcPresentationMeta()
                    .setElementType(ElementType.Property)
                    .setName(name + "_POPUP")
                    .setWidth(meta.getWidth(width))
                    .setEditable(meta.isEditable(editable))
                    .setGroup(meta.getGroup(1))
                    .setRow(row)
                    .setDataType(DataType.String.getName())
                    .setViewType(meta.getViewType(ViewType.Text))
                    .setColumn(column++)
                    .setPopupUrl(meta.getPopupUrl())
                    .setPopupWidth(meta.getPopupWidth(popupWidth))
                    .setPopupHeight(meta.getPopupHeight(popupHeight))
                    .setPopupReturnColumn(meta.getPopupReturnColumn("1"))
                    .setPopupQueryUrl(meta.getPopupQueryUrl())
                    .setPopupWhereColumn(meta.getPopupWhereColumn())
                    .setPopupWhereOperator(meta.getPopupWhereOperator())
                    .setPopupWhereValue(meta.getPopupWhereValue())
                    .setPopupCache(meta.getPopupCacheEnabled(false))
                    .setPopupDependency(meta.getPopupDependency())
                    .setPopupLayout(meta.getPopupLayout())
                    .setMandatory(meta.isMandatory())
                    .setViewHidden(!visible));

            // The field's own name holds the real value in a hidden property, while the "_POPUP"
            // property shows the display text.
            result.add(new EcPresentationMeta()
                    .setElementType(ElementType.Property)
                    .setName(name)
                    .setWidth(meta.getWidth(width))
                    .setEditable(meta.isEditable(editable))
                    .setGroup(meta.getGroup(1))
                    .setRow(row)
                    .setDataType(DataType.String.getName())
                    .setViewType(meta.getViewType(ViewType.Text))
                    .setViewHidden(true)
                    .setColumn(column++));
            result.add(renderValueMeta(name, value));
            // Null popup text is written as an empty string.
            result.add(renderValueMeta(name + "_POPUP", popupText == null ? "" : popupText));
        }
    }

    /**
     * Generates meta for popup without extended view and meta for value field
     *
     * @param meta - Current meta that contains the list of all meta for current field
     * @param result - All meta that are available will be added to this list
     */
    private void renderPopupMeta(EcPresentationMeta meta, List<EcPresentationMeta> result) {
        if(meta.isPopupConfigured() && !shouldUsePopupField(meta)) {
            // A single visible field at startColumn + 1 carries both the popup setup and the
            // value.
            int column = startColumn + 1;
            result.add(new EcPresentationMeta()
                    .setElementType(ElementType.Property)
                    .setName(name)
                    .setColumn(column)
                    .setWidth(meta.getWidth(width))
                    .setEditable(meta.isEditable(editable))
                    .setGroup(meta.getGroup(1))
                    .setRow(row)
                    .setDataType(DataType.String.getName())
                    .setViewType(meta.getViewType(ViewType.Text))
                    .setPopupUrl(meta.getPopupUrl())
                    .setPopupWidth(meta.getPopupWidth(popupWidth))
                    .setPopupHeight(meta.getPopupHeight(popupHeight))
                    .setPopupReturnColumn(meta.getPopupReturnColumn("1"))
                    .setPopupQueryUrl(meta.getPopupQueryUrl())
                    .setPopupWhereColumn(meta.getPopupWhereColumn())
                    .setPopupWhereOperator(meta.getPopupWhereOperator())
                    .setPopupWhereValue(meta.getPopupWhereValue())
                    .setPopupCache(meta.getPopupCacheEnabled(false))
                    .setPopupDependency(meta.getPopupDependency())
                    .setPopupLayout(meta.getPopupLayout())
                    .setMandatory(meta.isMandatory())
                    .setViewHidden(!visible));

            result.add(renderValueMeta(name, value));
        }
    }

    /**
     * Generates all the normal meta for the current field and meta for it's value
     *
     * @param meta - Current meta that contains the list of all meta for current field
     * @param result - All meta that are available will be added to this list
     */
    private void renderNormalMeta(EcPresentationMeta meta, List<EcPresentationMeta> result) {
        if(!meta.isPopupConfigured()) {
            int column = startColumn + 1;
            // Entries from the general meta go in first and the explicit setters follow, then the
            // format mask, radio flag and view type are carried over. That keeps the Date mask,
            // the radio conversion and any auto-wrap result.
            EcPresentationMeta normalMeta = new EcPresentationMeta()
                    .setElementType(ElementType.Property)
                    .setName(name)
                    .setWidth(meta.getWidth(width))
                    .setEditable(meta.isEditable(editable))
                    .setGroup(meta.getGroup(1))
                    .setRow(row)
                    .setRowSpan(meta.getRowSpan(1))
                    .setColumnSpan(meta.getColumnSpan(1))
                    .setDataType(meta.getDataType(DataType.String).getName())
                    .setViewType(meta.getViewType(ViewType.Text))
                    .setColumn(column)
                    .setMandatory(meta.isMandatory())
                    .setViewHidden(!visible)
                    .merge(meta, "viewformatmask", "viewradio", "viewtype");

            if(normalMeta.getViewType() == ViewType.TextArea) {
                // A text area defaults to 3 rows and 220 columns unless the meta sets them.
                normalMeta.setTextAreaRows(meta.getTextAreaRows(3));
                normalMeta.setTextAreaColumns(meta.getTextAreaColumns(220));
            }

            result.add(normalMeta);
            result.add(renderValueMeta(name, value));
        }
    }

    /**
     * Generates meta that is responsible only for this field label
     *
     * @param meta - Current meta that contains the list of all meta for current field
     * @param result - All meta that are available will be added to this list
     */
    private void renderLabel(EcPresentationMeta meta, List<EcPresentationMeta> result) {
        if(showLabel) {
            // The label is hidden together with the field and takes the field's group, row and
            // column, one column left of the input.
            result.add(new EcPresentationMeta()
                    .setElementType(ElementType.Label)
                    .setName(Strings.nullDef(label, name + " "))
                    .setWidth(labelWidth)
                    .setDataType(DataType.String.getName())
                    .setEditable(false)
                    .setViewHidden(meta.getViewHidden())
                    .merge(meta, "viewgroup", "viewrow", "viewcol"));
        }
    }

    /**
     * Creates new meta that has the given value and name
     *
     * @param name - name of the meta
     * @param value - value that will be set to this.value property for the new meta
     * @return generated meta
     */
    private EcPresentationMeta renderValueMeta(String name, String value) {
        EcPresentationMeta meta = new EcPresentationMeta()
                .setName(name)
                .setStringValue(value);

        // The state is written only when it differs from Normal.
        if(state != ValueState.Normal)
            meta.setState(state);
        return meta;
    }

    /**
     * Applies auto wrapping meta data to the given meta
     *
     * @param meta - Current meta that contains the list of all meta for current field
     */
    private void applyAutoWrap(EcPresentationMeta meta) {
        if(meta.getViewType() != ViewType.Text)
            return;

        // Requires a non-null value and a non-zero width. Example: 320 characters at width 150
        // give 320 / 150 + 1 = 3 rows, so any value at least as long as the width wraps.
        final int rowCount = value.length() / meta.getWidth(width) + 1;
        if(rowCount > 1 && visible) {
            // The text area is always 3 rows high, whatever the computed row count, and its column
            // count is the field width.
            meta.setRowSpan(3);
            meta.setViewType(ViewType.TextArea);
            meta.set("viewtextarearows", Strings.toString(3));
            meta.set("viewtextareacols", Strings.toString(width));
        }
    }

    /**
     * @param meta - {@link EcPresentationMeta} that will be used to check does this field has configured popup meta
     */
    private boolean shouldUsePopupField(EcPresentationMeta meta) {
        // Popup-field mode applies only when the popup dependency refers to this field, as
        // "Screen.this.currentRow.<name>="; a popup without a dependency never uses it.
        String dependency = meta.getPopupDependency();
        return meta.isPopupConfigured() && dependency != null && dependency.contains(String.format("Screen.this.currentRow.%s=", name));
    }

    /**
     * Sets the width for current field
     *
     * @param width - The width of the field
     * @return This object
     */
    public FormField setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Sets/changes the name
     *
     * @param name - Name of the field
     * @return This object
     */
    public FormField setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Changes the value of the field
     *
     * @param value - New value for the field
     * @return This object
     */
    public FormField setValue(String value) {
        this.value = value;
        return this;
    }

    /**
     * @return true if field is currently visible on a screen, false - otherwise
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param additionalMeta - new meta data for the field
     * @return This object
     */
    public FormField setAdditionalMeta(EcPresentationMeta additionalMeta) {
        // Keeps the given instance itself rather than a copy, unlike the constructor.
        this.additionalMeta = additionalMeta;
        applyFromMeta(additionalMeta);
        return this;
    }

    /**
     * Merges the given meta data with existing one
     *
     * @param additionalMeta - new meta data for the field
     * @return This object
     */
    public FormField merge(EcPresentationMeta additionalMeta) {
        this.additionalMeta.merge(additionalMeta);
        // The merged meta is applied to the field properties right away, so later renders use its
        // values.
        applyFromMeta(additionalMeta);
        return this;
    }

    /**
     * Merges given meta data with existing one
     *
     * @param additionalMeta - Map with value pairs that represents new meta data
     * @return This object
     */
    public FormField merge(Map<String, String> additionalMeta) {
        this.additionalMeta.setAll(additionalMeta);
        applyFromMeta(new EcPresentationMeta(additionalMeta));
        return this;
    }

    /**
     * Applies existing meta to other properties
     *
     * @param additionalMeta - Already generated meta from other properties
     */
    private void applyFromMeta(EcPresentationMeta additionalMeta) {
        // Each getter receives the current value as its fallback, so keys missing from the meta
        // leave that property unchanged.
        setEditable(additionalMeta.isEditable(editable));
        setWidth(additionalMeta.getWidth(width));
        setPopupWidth(additionalMeta.getPopupWidth(popupWidth));
        setPopupHeight(additionalMeta.getPopupHeight(popupHeight));
        setMandatory(additionalMeta.isMandatory(mandatory));
        setVisible(!additionalMeta.getViewHidden(!visible));
        setLabel(additionalMeta.getLabel(label));
        setRow(additionalMeta.getRow(row));
        withState(additionalMeta.getState(state));
    }

    /**
     * Sets does the current field have label or not
     *
     * @param showLabel - true if need to show field's label, false - otherwise
     * @return This object
     */
    public FormField setIsLabelVisible(boolean showLabel) {
        this.showLabel = showLabel;
        return this;
    }

    /**
     * Defines does the field contains auto-wrapping meta data
     *
     * @param autoWrap - true if value needs to be inside a wrapping element, false - otherwise
     * @return This object
     */
    public FormField setAutoWrap(boolean autoWrap) {
        this.autoWrap = autoWrap;
        return this;
    }

    /**
     * Changes the width of the field label
     *
     * @param labelWidth - New width of the label
     * @return This object
     */
    public FormField setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
        return this;
    }

    /**
     * Sets the row for the current field
     *
     * @param row - New row
     * @return This object
     */
    public FormField setRow(int row) {
        this.row = row;
        return this;
    }

    /**
     * @return Row that current field belongs to
     */
    public int getRow() {
        return row;
    }

    /**
     * Changes starting column for the field
     *
     * @param startColumn - New starting column
     * @return This object
     */
    public FormField setStartColumn(int startColumn) {
        this.startColumn = startColumn;
        return this;
    }

    /**
     * Defines does the value of a field need to be editable or not
     *
     * @param editable - true if field needs to be editable false - otherwise
     * @return This object
     */
    public FormField setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    /**
     * Defines the width of the popup dialog that will be shown to the user
     *
     * @param popupWidth - Width of the popup dialog
     * @return This object
     */
    public FormField setPopupWidth(int popupWidth) {
        this.popupWidth = popupWidth;
        return this;
    }

    /**
     * Defines the height of the popup dialog that will be shown to the user
     *
     * @param popupHeight - Height of the popup dialog
     * @return This object
     */
    public FormField setPopupHeight(int popupHeight) {
        this.popupHeight = popupHeight;
        return this;
    }

    /**
     * Changes the label text
     *
     * @param label - New label text
     * @return This object
     */
    public FormField setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Sets does current field is required to have a value or not
     *
     * @param mandatory - true if field needs to have a value, false - otherwise
     * @return This object
     */
    public FormField setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        return this;
    }

    /**
     * Sets does this field need to be visible or not
     *
     * @param visible - true if field needs to be visible, false - otherwise
     * @return This object
     */
    public FormField setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * @return Text of the popup field if this field has one, null - otherwise
     */
    public String popupText() {
        return popupText;
    }

    /**
     * Sets the text of the popup field
     *
     * @param popupText - new popup field text
     * @return This object
     */
    public FormField setPopupText(String popupText) {
        this.popupText = popupText;
        return this;
    }

    /**
     * @return Current field name
     */
    public String name() {
        return name;
    }

    /**
     * @return Current field value
     */
    public String value() {
        return value;
    }
}
