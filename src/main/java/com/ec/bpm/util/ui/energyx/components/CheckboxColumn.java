package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.BooleanValue;
import com.ec.bpm.util.ui.energyx.DataType;
import com.ec.bpm.util.ui.energyx.ViewType;

/**
 * Represents a column in a table component that contains checkbox cells
 */
public class CheckboxColumn extends TableColumn {
    /**
     * Creates new checkbox column with given name
     *
     * @param name - name of the column
     */
    public CheckboxColumn(String name) {
        super(name);
        // Goes to the base setter directly because the override below only accepts the type the
        // column already has.
        super.withDataType(DataType.Boolean);
        withWidth(30);
    }

    @Override
    public void beforeRendering() {
        super.beforeRendering();
        // Set after the base preparation, so the checkbox view type is applied on top of the base
        // column's meta.
        metaCache().setViewType(ViewType.CheckBox);
    }

    /**
     * Does nothing and returns this object
     *
     * @param dataType - data type for this column
     * @throw UnsupportedOperationException - thrown on any data type other than Boolean
     * @return This object
     */
    @Override
    public final TableColumn withDataType(DataType dataType) {
        // Only the Boolean type set in the constructor passes; any other type throws.
        if(dataType != dataType())
            throw new UnsupportedOperationException("Cannot update data type on a date column");
        return this;
    }

    @Override
    public TableCell createCell(String value) {
        // Null or empty input is stored as the default name. An unrecognised name also falls back
        // to the default, so the cell always holds a known boolean name.
        if(Strings.isNullOrEmpty(value))
            value = BooleanValue.Default.getName();
        return super.createCell(BooleanValue.fromName(value, BooleanValue.Default).getName());
    }

    /**
     * Parses cell value from table row and returns it as boolean
     *
     * @param row - current table row
     * @return Parsed value from cell (row and column)
     */
    public Boolean getBooleanOnRow(TableRow row) {
        Guard.argNotNull("row", row);
        TableCell cell = row.cell(name());
        if(cell == null)
            return null;
        // An empty cell reads as null, not as the default that createCell would have written.
        if(Strings.isNullOrEmpty(cell.value()))
            return null;
        return BooleanValue.fromName(cell.value(), BooleanValue.Default).value();
    }

    /**
     * Get's specific boolean value and converts it to energyx logical string
     *
     * @param value - boolean value to create cell
     * @return New table cell, where value is converted to energyx logical string
     */
    public TableCell createCell(boolean value) {
        return super.createCell(BooleanValue.fromValue(value).getName());
    }
}
