package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Dates;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.DataType;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Represents a column in a table component that only contains date time values
 */
public class DateTimeColumn extends TableColumn {

    private String format;

    /**
     * Creates new date time column with given name
     *
     * @param name - name of the table column
     */
    public DateTimeColumn(String name) {
        super(name);
        // Goes to the base setter because this class's override rejects any change of data type.
        super.withDataType(DataType.Date);
        withFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void beforeRendering() {
        super.beforeRendering();
        // The format is only copied into the meta here, so withFormat calls made before rendering
        // still take effect.
        metaCache().setViewFormatMask(format);
    }

    /**
     * Does nothing and returns this object
     *
     * @param dataType  data type of new column
     * @throw UnsupportedOperationException - thrown on any data type other than Date
     * @return This object
     */
    @Override
    public final TableColumn withDataType(DataType dataType) {
        if(dataType != dataType())
            throw new UnsupportedOperationException("Cannot update data type on a date column");
        return this;
    }

    /**
     * Customizes column with given date format
     *
     * @param format    date format
     * @return This object
     */
    public DateTimeColumn withFormat(String format) {
        this.format = format;
        return this;
    }

    /**
     * @return - date format string
     */
    public String format() {
        return format;
    }

    /**
     * Creates a new table cell with the given date time value
     *
     * @param value - current LocalDateTime value
     * @return new date time table cell
     */
    public TableCell createCell(LocalDateTime value) {
        // The stored value always uses this fixed pattern, whatever the display format is. A null
        // value becomes an empty string.
        return super.createCell(value == null ? "" : value.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
    }

    @Override
    protected void apply(EcPresentationMeta meta) {
        super.apply(meta);
        // The current format is passed as the fallback, so meta without a format mask keeps it
        // unchanged.
        withFormat(meta.getViewFormatMask(format));
    }

    /**
     * Parses and converts cell value to {@link LocalDateTime}
     *
     * @param cell - Current cell
     * @return Parsed time
     */
    public LocalDateTime getCellValue(TableCell cell) {
        Guard.argNotNull("cell", cell);
        if(Strings.isNullOrEmpty(cell.value()))
            return null;
        final Date date = Dates.parseLongIso(cell.value());
        // The parsed instant is turned into wall-clock time in UTC, not in the system zone.
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.of("UTC"));
    }
}
