package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.ui.energyx.DataType;

import java.util.function.Function;

/**
 * Factory methods for creating table columns of various types.
 */
public final class TableColumnFactory {

  /**
   * Use this function to create checkbox columns
   */
  public static CheckboxColumn createCheckbox(String name, String label) {
    // The cast is needed because withLabel is declared to return TableColumn. It holds because
    // withLabel returns this.
    return (CheckboxColumn) new CheckboxColumn(name)
            .withLabel(label);
  }

  /**
   * Use this function to create icon columns
   */
  public static IconColumn createIcon(String name, String label) {
    return (IconColumn) new IconColumn(name)
            .withLabel(label);
  }

  /**
   * Use this function to create icon columns - this is without label (title) of the column
   */
  public static IconColumn createIcon(String name) {
    // An empty label matches the column's default label.
    return (IconColumn) new IconColumn(name)
            .withLabel("");
  }

  /**
   * Use this function to create numerical columns
   */
  @SuppressWarnings({"WeakerAccess"})
  public static NumberColumn createNumber(String name, String label) {
    return (NumberColumn) new NumberColumn(name)
            .withLabel(label);
  }

  /**
   * Creates a text column with label.
   */
  @SuppressWarnings({"WeakerAccess"})
  public static TableColumn createText(String name, String label) {
    // Visible and String repeat the constructor defaults, so the column does not depend on them.
    TableColumn c = new TableColumn(name);
    c.withVisible(true);
    c.withDataType(DataType.String);
    // Null leaves editability unset: cells are created editable, and the rendered meta omits the
    // flag.
    c.withEditable(null); // depends on screen editable
    c.withLabel(label);
    return c;
  }

  /**
   * Creates a text column with label, width and mandatory attributes.
   */
  public static TableColumn createText(String name,
                                       String label,
                                       int width,
                                       boolean mandatory) {
    TableColumn c = createText(name, label);
    c.withMandatory(mandatory);
    c.withWidth(width);
    return c;
  }

  /**
   * Creates a hidden column with name.
   */
  @SuppressWarnings({"WeakerAccess", "unused"})
  public static TableColumn createHidden(String name) {
    // Only visibility changes. Label stays empty, type stays String, editability stays unset.
    TableColumn c = new TableColumn(name);
    c.withVisible(false);
    return c;
  }

  /**
   * Creates a link column with label.
   */
  @SuppressWarnings({"WeakerAccess", "unused"})
  public static LinkColumn createLink(String name, String label) {
    LinkColumn c = new LinkColumn(name);
    c.withLabel(label);
    c.withVisible(true);
    c.withEditable(null); // depends on screen editable
    c.withMandatory(false);
    return c;
  }

  /**
   * Creates a link column with label and width
   */
  @SuppressWarnings({"unused"})
  public static LinkColumn createLink(String name, String label, int width) {
    LinkColumn c = new LinkColumn(name);
    c.withLabel(label);
    c.withVisible(true);
    c.withEditable(null); // depends on screen editable
    c.withMandatory(false);
    c.withWidth(width);
    return c;
  }


  /**
   * Creates a date/time column with label.
   * Width is 125 pixels.
   */
  @SuppressWarnings({"unused"})
  public static DateTimeColumn createDateTime(String name, String label) {
    DateTimeColumn c = new DateTimeColumn(name);
    c.withLabel(label);
    c.withVisible(true);
    c.withEditable(null); // depends on screen editable
    c.withMandatory(false);
    // Only this overload fixes the width, at 125. The format overloads leave it null unless a
    // width is passed.
    c.withWidth(125);
    return c;
  }

  /**
   * Creates a date/time column with label and given format. Keeps the column's default format
   * if <code>null</code> is passed in as format.
   */
  @SuppressWarnings({"unused"})
  public static DateTimeColumn createDateTime(String name, String label, String format) {
    return createDateTime(name, label, format, false);
  }

  /**
   * Creates a date/time column with label and given format. Keeps the column's default format
   * if <code>null</code> is passed in as format.
   */
  public static DateTimeColumn createDateTime(String name, String label, String format, boolean mandatory) {
    DateTimeColumn c = new DateTimeColumn(name);
    c.withLabel(label);
    c.withVisible(true);
    c.withEditable(null); // depends on screen editable
    c.withMandatory(mandatory);
    // A null format keeps the DateTimeColumn's own default.
    if (format != null) {
      c.withFormat(format);
    }
    return c;
  }

  /**
   * Creates a date/time column with label, mandatory attribute, width and specific format.
   */
  public static DateTimeColumn createDateTime(String name, String label, String format, boolean mandatory, int width) {
    DateTimeColumn c = new DateTimeColumn(name);
    c.withLabel(label);
    c.withVisible(true);
    c.withEditable(null); // depends on screen editable
    c.withMandatory(mandatory);
    c.withWidth(width);
    // Here the format is passed on unconditionally, null included.
    c.withFormat(format);
    return c;
  }

  /**
   * Creates a read-only text column with label.
   */
  public static TableColumn createReadOnly(String name, String label) {
    TableColumn c = new TableColumn(name);
    c.withVisible(true);
    c.withDataType(DataType.String);
    // An explicit false is written into the rendered meta and given to every cell created from
    // this column.
    c.withEditable(false);
    c.withLabel(label);
    return c;
  }

  public static TableColumn createReadOnly(String name, String label, int width) {
    TableColumn c = createReadOnly(name, label);
    c.withWidth(width);
    return c;
  }

  /**
   * Creates a hidden column for storing any object, converted using the given
   * serializer and deserializer functions.
   */
  public static <T> ObjectColumn<T> createHiddenObject(String name,
                                                       Function<String, T> deserializer,
                                                       Function<T, String> serializer) {
    // The deserializer and serializer convert between T and the string stored in the cell.
    return new ObjectColumn<>(name, deserializer, serializer);
  }
}
