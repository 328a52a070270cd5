package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ValueState;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;

/**
 * This is a container of {@link FormField}, {@link FormField} can be only added to this class. The main reason for this is
 * to separate fields into different field groups.
 */
public class FormGroup implements IScreenXmlComponent {
    /**
     * Compares rows only. Collections.sort is stable, so fields that share a row keep the order
     * they were added in.
     */
    private static final Comparator<FormField> ByRowFieldComparator = (field1, field2) -> {
        return Integer.compare(field1.getRow(), field2.getRow());
    };

    /**
     * Used only for the group element written in renderClassDef.
     */
    private EcPresentationMeta additionalMeta;
    private List<FormField> fields;
    private String name;
    private int id;
    /**
     * Row, column and column span default to 0 and are written as they are.
     */
    private int row;
    private int column;
    private int columnSpan;
    private String label;
    private boolean hasModifiedFields;

    /**
     * Creates new form group with default values
     */
    public FormGroup() {
        this(1, "default", null);
    }

    /**
     * Creates new form group with the given id, name and meta information
     *
     * @param id - ID of the form group
     * @param name - Name of the form group
     * @param additionalMeta - Additional meta data that will be used to create screenXml for this group; can be {@code null}
     */
    public FormGroup(int id, String name, EcPresentationMeta additionalMeta) {
        this.id = id;
        this.name = name;

        this.additionalMeta = new EcPresentationMeta();
        if(additionalMeta != null)
            this.additionalMeta.merge(additionalMeta);
        fields = new LinkedList<FormField>();
    }

    private boolean autoLayout = true;

    /**
     * Defines does the information that is contained in this group will be placed automatically or not
     *
     * @param autoLayout - true if fields will be placed automatically, false - otherwise
     * @return This object
     */
    public FormGroup setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
        return this;
    }

    /**
     * Prepares the fields of the form group for rendering
     */
    @Override
    public void beforeRendering() {
        // Reset on every pass, so the flag reflects only the latest preparation.
        hasModifiedFields = false;

        // sorts fields by row
        Collections.sort(fields, ByRowFieldComparator);

        int row = 1;
        for(FormField f : fields) {
            // The id is written before the field prepares itself, because generateGeneralMeta
            // merges additionalMeta.
            f.additionalMeta.setGroup(id);
            if(autoLayout) {
                f.setRow(row++);
                f.setStartColumn(1);
            }
            // Prepared after the row and column are updated, and the state is read afterwards.
            f.beforeRendering();
            if(f.state() == ValueState.Modified)
                hasModifiedFields = true;
        }
    }

    /**
     * @param classEl - container element for this group
     */
    public void renderClassDef(Element classEl) {
        // The group element is always group 1 with this id as its subgroup, while its fields use
        // the id as their group. It is written before the fields' properties.
        new EcPresentationMeta()
                .merge(additionalMeta)
                .setName(name)
                .setGroup(1)
                .setSubGroup(id)
                .setRow(row)
                .setColumn(column)
                .setColumnSpan(columnSpan)
                .setGroupLabel(label)
                .apply(classEl.addElement("group"));

        for(FormField f : fields) {
            f.renderClassDef(classEl);
        }
    }

    /**
     * @param objectEl - container element for this group
     */
    public void renderObject(Element objectEl) {
        for(FormField f : fields)
            f.renderObject(objectEl);
    }

    /**
     * Sets a new name for the group
     *
     * @param name - New group name
     * @return This object
     */
    public FormGroup withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Sets new group ID
     *
     * @param id - New group ID
     * @return This object
     */
    public FormGroup withId(int id) {
        this.id = id;
        return this;
    }

    /**
     * Changes the row for given group
     *
     * @param row - New row for the group
     * @return This object
     */
    public FormGroup withRow(int row) {
        this.row = row;
        return this;
    }

    /**
     * Changes the column for given group
     *
     * @param column - New column for the group
     * @return This object
     */
    public FormGroup withColumn(int column) {
        this.column = column;
        return this;
    }

    /**
     * Changes the columnSpan for given group
     *
     * @param columnSpan - New columnSpan for the group
     * @return This object
     */
    public FormGroup withColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
        return this;
    }

    /**
     * Changes the label for given group
     *
     * @param label - New label for the group
     * @return This object
     */
    public FormGroup withLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * @return Current form group name
     */
    public String name() {
        return name;
    }

    /**
     * @return List of {@link FormField} that belong to this group
     */
    public List<FormField> fields() {
        return fields;
    }

    /**
     * Adds new field to this group and then returns it
     *
     * @param name - Field name
     * @param value - Field value
     * @return {@link FormField} object
     */
    public FormField addField(String name, String value) {
        FormField field = new FormField(name, value, null);
        fields.add(field);
        return field;
    }

    /**
     * Retrieves a field with the given name from this group
     *
     * @param name - Name of the field to get
     * @return {@link FormField} with given name, {@code null} - otherwise
     */
    public FormField field(String name) {
        for(FormField f : fields) {
            // A null name throws here. With duplicate names the first match is returned.
            if(name.equals(f.name()))
                return f;
        }
        return null;
    }

    /**
     * Similar to {@link FormGroup#field(String)}, but if field with given name doesn't exist then it will create a new one
     * without adding it to this group
     *
     * @param name - name of the {@link FormField}
     * @param defaultValue - default value for field if it doesn't exist
     * @return Existing {@link FormField} or newly created one
     */
    public FormField field(String name, String defaultValue) {
        FormField field = field(name);
        if(field == null)
            field = new FormField(name, defaultValue, null);
        return field;
    }

    /**
     * @return True if at least one of the fields that belong to this group has modified state, false - otherwise
     */
    public boolean hasModifiedField() {
        return hasModifiedFields;
    }
}
