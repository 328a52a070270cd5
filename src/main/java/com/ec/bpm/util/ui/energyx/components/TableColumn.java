package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ui.energyx.DataType;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ViewType;

import java.util.Objects;

import org.dom4j.Element;

/**
 * Represents meta data for a column within a screen.
 */
public class TableColumn implements IScreenXmlComponent {

  /**
   * Overrides supplied through withMeta. metaCache is rebuilt from it and the column fields on
   * each beforeRendering.
   */
  private EcPresentationMeta meta;
  private String name;
  private String label;
  private Integer width;
  private int column;
  /**
   * Boxed so null can mean "not set": beforeRendering then leaves editability to the meta, and
   * createCell treats it as true.
   */
  private Boolean editable;
  private boolean mandatory;
  private boolean visible;
  private DataType dataType;
  private EcPresentationMeta metaCache;
  private boolean asLabel;

  protected TableColumn(String name) {
    this.name = name;
    this.dataType = DataType.String;
    this.label = "";
    this.visible = true;

    meta = new EcPresentationMeta();
  }

  @Override
  public void beforeRendering() {
    // Column meta information, overwritten by the explicitly set column properties.
    metaCache = new EcPresentationMeta()
      .merge(meta)
      .setName(name)
      .setDataType(dataType.getName())
      .setColumn(column)
      .setLabel(label)
      .setMandatory(mandatory)
      .setViewHidden(!visible);

    // Null editable and width are not written, so any value coming from meta survives.
    if (editable != null) {
      metaCache.setEditable(editable);
    }
    if (width != null) {
      metaCache.setWidth(width);
    }

    // A Date column keeps the meta's format mask, or gets "yyyy-MM-dd" when none is set.
    if (metaCache.getDataType() == DataType.Date) {
      metaCache.setViewFormatMask(metaCache.getViewFormatMask("yyyy-MM-dd"));
    }

    // Radio is rendered as a CheckBox carrying the radio flag.
    if (metaCache.getViewType() == ViewType.Radio) {
      metaCache.setIsRadio(true);
      metaCache.setViewType(ViewType.CheckBox);
    }

    // Runs last, so Label overrides both the meta's view type and the radio conversion; the radio
    // flag stays set.
    if (asLabel) {
      metaCache().setViewType(ViewType.Label);
    }
  }

  /**
   * Null until beforeRendering has run.
   */
  protected EcPresentationMeta metaCache() {
    return metaCache;
  }

  public TableColumn withShowAsLabel(boolean val) {
    this.asLabel = val;
    return this;
  }

  /**
   * Creates a cell which is normally added to a row and then returned.
   */
  public TableCell createCell(String value) {
    TableCell cell = new TableCell();
    cell.withName(name);
    cell.withValue(value);
    // An unset column editability makes the cell editable.
    cell.withEditable(editable == null ? true : editable); // Default to true.
    cell.withMandatory(mandatory);
    return cell;
  }

  /**
   * Property name.
   */
  public String name() {
    return name;
  }

  /**
   * Column Label. Default value is an empty string.
   */
  public String label() {
    return label;
  }

  /**
   * Set column label.
   */
  public TableColumn withLabel(String label) {
    this.label = label;
    return this;
  }

  /**
   * Width if set. Default value is <code>null</code>.
   */
  public Integer width() {
    return width;
  }

  /**
   * Set column width.
   */

  public TableColumn withWidth(int width) {
    this.width = width;
    return this;
  }

  /**
   * Column position.
   */
  public int column() {
    return column;
  }

  /**
   * Set column position.
   */
  public TableColumn withColumn(int column) {
    this.column = column;
    return this;
  }


  /**
   * If the column is editable. Default is <code>null</code>.
   */
  public Boolean isEditable() {
    return editable;
  }

  /**
   * Configures if this column is editable.
   */
  public TableColumn withEditable(Boolean editable) {
    this.editable = editable;
    return this;
  }

  /**
   * True if column is mandatory. Default is <code>false</code>.
   */
  public boolean isMandatory() {
    return mandatory;
  }

  /**
   * Marks the column as mandatory.
   */
  public TableColumn withMandatory(boolean mandatory) {
    this.mandatory = mandatory;
    return this;
  }

  /**
   * True if column is displayed on the screen. Default is <code>true</code>.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Set column visible / invisible
   */
  public TableColumn withVisible(boolean visible) {
    this.visible = visible;
    return this;
  }

  /**
   * Data type for the column. Default is {@link DataType#String}.
   */
  public DataType dataType() {
    return dataType;
  }

  /**
   * Specifies data type for the column.
   */
  public TableColumn withDataType(DataType dataType) {
    this.dataType = dataType;
    return this;
  }

  /**
   * Returns the meta information for the column.
   */
  public EcPresentationMeta meta() {
    return meta;
  }

  /**
   * Replaces the meta and applies it to the column.
   * These can be used to override any table column property.
   */
  public TableColumn withMeta(EcPresentationMeta meta) {
    // Unlike TableCell.withMeta, the passed object itself is kept. Later changes to it still reach
    // the next beforeRendering.
    this.meta = meta;
    apply(meta);
    return this;
  }

  /**
   * Convenience method for getting the string value in the cell defined by this column.
   */
  public String getStringOnRow(TableRow row) {
    Guard.argNotNull("row", row);
    TableCell cell = row.cell(name());
    if (cell == null) {
      return null;
    }
    return cell.value();
  }

  /**
   * Values stored in the given meta take precedence over the current properties of the column.
   */
  protected void apply(EcPresentationMeta meta) {
    withDataType(meta.getDataType(dataType));
    // An unset editability falls back to true when the meta has no value.
    withEditable(meta.isEditable(isEditable() == null ? true : isEditable()));
    withMandatory(meta.isMandatory(isMandatory()));
    withColumn(meta.getColumn(column));
    withLabel(meta.getLabel(label));
    // The meta stores "hidden" while the column stores "visible", so both sides are negated.
    withVisible(!meta.getViewHidden(!visible));

    // Width changes only when the meta or the column has one; otherwise it stays null.
    Integer width = meta.getWidth(this.width);
    if (width != null) {
      withWidth(width);
    }
  }

  /**
   * Renders the name, dataType, column, label, editable, width, and visible.
   */
  public void renderClassDef(Element classEl) {
    // beforeRendering must run first, since metaCache is null until then.
    metaCache.createMetaProperty(classEl);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TableColumn that = (TableColumn) o;
    // hashCode uses the same fields; keep the two in step.
    return column == that.column &&
            editable == that.editable &&
            mandatory == that.mandatory &&
            visible == that.visible &&
            Objects.equals(meta, that.meta) &&
            Objects.equals(name, that.name) &&
            Objects.equals(label, that.label) &&
            Objects.equals(width, that.width) &&
            dataType == that.dataType;
  }

  @Override
  public int hashCode() {
    return Objects.hash(meta, name, label, width, column, editable, mandatory, visible, dataType);
  }
}
