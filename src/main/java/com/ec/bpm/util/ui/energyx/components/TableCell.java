package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ui.energyx.DataType;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ValueState;
import com.ec.bpm.util.ui.energyx.VerificationStatus;
import com.ec.bpm.util.ui.energyx.ViewType;

import java.util.List;
import java.util.Objects;

import org.dom4j.Element;

/**
 * Represents a single cell within a {@link TableRow}.
 */
public class TableCell implements IScreenXmlComponent {
  /**
   * Every withX setter returns this so calls can be chained. Only withState rejects null, so state
   * stays non-null.
   */
  private String name;
  private String value;
  private DataType dataType;
  private ValueState state;
  private boolean editable;
  private ViewType viewType;
  private boolean mandatory;
  private VerificationStatus verificationStatus;
  private String verificationText;
  /**
   * Created once and never reassigned: withMeta copies into this instance, so meta() always
   * returns the same object.
   */
  private EcPresentationMeta additionalMeta = new EcPresentationMeta();
  private String backgroundColor;


  public TableCell() {
    this(null, null, true);
  }

  public TableCell(String name) {
    this(name, null, true);
  }

  public TableCell(String name, String value) {
    this(name, value, true);
  }

  /**
   * Defaults: String data type, Normal state, Text view, not mandatory. Verification status and
   * text stay null until set.
   */
  public TableCell(String name, String value, boolean editable) {
    this.name = name;
    this.value = value;
    this.editable = editable;
    this.dataType = DataType.String; // by default
    this.state = ValueState.Normal;
    this.viewType = ViewType.Text; // by default
    this.mandatory = false; // by default
    this.backgroundColor = null;
  }

  /**
   * The name.
   */
  public String name() {
    return name;
  }

  /**
   * Sets the name and returns the modified cell.
   */
  public TableCell withName(String name) {
    this.name = name;
    return this;
  }

  /**
   * Returns the value.
   */
  public String value() {
    return value;
  }

  /**
   * Sets value and returns the modified cell.
   */
  public TableCell withValue(String value) {
    this.value = value;
    return this;
  }

  /**
   * Returns the state.
   */
  public ValueState state() {
    return state;
  }

  /**
   * Sets {@link ValueState} for this cell and returns this cell.
   */
  public TableCell withState(ValueState state) {
    Guard.argNotNull("state", state);
    this.state = state;
    return this;
  }

  /**
   * Returns indicator for editable.
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Sets editable which is used to determine the visual representation of the cell.
   */
  public TableCell withEditable(boolean editable) {
    this.editable = editable;
    return this;
  }

  /**
   * Returns indicator for mandatory.
   */
  public boolean isMandatory() {
    return mandatory;
  }

  /**
   * Marks the cell as mandatory.
   */
  public TableCell withMandatory(boolean mandatory) {
    this.mandatory = mandatory;
    return this;
  }

  /**
   * Sets the verification status.
   */
  public TableCell withVerificationStatus(VerificationStatus val) {
    verificationStatus = val;
    return this;
  }

  /**
   * Returns the verification status.
   */
  public VerificationStatus verificationStatus() {
    return verificationStatus;
  }


  /**
   * Returns the verification text if set.
   */
  public String verificationText() {
    return verificationText;
  }

  /**
   * Sets the verification text.
   */
  public TableCell withVerificationText(String verificationText) {
    this.verificationText = verificationText;
    return this;
  }

  /**
   * Returns the additional meta information.
   */
  public EcPresentationMeta meta() {
    return additionalMeta;
  }


  /**
   * Replaces the additional meta information of the cell and applies it to the cell.
   */
  public TableCell withMeta(EcPresentationMeta additionalMeta) {
    // Clearing first drops keys left from an earlier meta that the new one lacks. The argument is
    // merged in, not stored; the cell's own meta, as meta() returns it, is kept as it is.
    if (additionalMeta != this.additionalMeta) {
      this.additionalMeta.clear();
      this.additionalMeta.merge(additionalMeta);
    }
    // Each property takes the meta's value where it has one and otherwise keeps the cell's current
    // value.
    apply(additionalMeta);
    return this;
  }

  @Override
  public void beforeRendering() {
    // Not implemented for cell.
  }

  /**
   * Values stored in the given meta take precedence over the current properties of the cell.
   */
  private void apply(EcPresentationMeta meta) {
    withEditable(meta.isEditable(isEditable()));
    withMandatory(meta.isMandatory(isMandatory()));
    withValue(meta.getStringValue(value));
    withName(meta.getName(name));
    // withState rejects null, so the meta must yield a state, or fall back to the current one.
    withState(meta.getState(state));
    withVerificationStatus(meta.getVerificationStatus(verificationStatus));
    withVerificationText(meta.getVerificationText(verificationText));
  }

  /**
   * Renders the state of the cell into a EC-formatted XML element representing a value property.
   */
  public void renderObject(Element objectEl) {
    // A fresh meta is built so rendering leaves additionalMeta untouched. The explicit cell
    // properties are set after the merge, so they win over the same keys in additionalMeta.
    EcPresentationMeta meta = new EcPresentationMeta()
      .merge(additionalMeta)
      .setName(name)
      .setStringValue(value)
      .setEditable(editable)
      .setMandatory(mandatory)
      .setState(state)
      .setVerificationStatus(verificationStatus)
      .setVerificationText(verificationText);

    meta.createValueProperty(objectEl);
  }

  /**
   * Loads the state of the cell from a EC-formatted XML element representing a value property.
   * Returns true if load was successful. False if none was found.
   */
  public boolean loadObject(Element objectEl) {
    Guard.argNotNull("objectEl", objectEl);
    // Matches a child property element whose name attribute equals this cell's name. Only the
    // first match is read.
    List propEl = objectEl.selectNodes("property[@name='" + name() + "']");
    // With no matching property the cell is left exactly as it was.
    if (propEl.isEmpty()) {
      return false;
    }
    EcPresentationMeta newMeta = new EcPresentationMeta();
    newMeta.read((Element) propEl.get(0));

    // Unlike withMeta, loading does not touch additionalMeta. Only the properties that apply()
    // covers change.
    apply(newMeta);

    return true;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TableCell tableCell = (TableCell) o;
    // hashCode uses the same fields; keep the two in step.
    return editable == tableCell.editable &&
            mandatory == tableCell.mandatory &&
            Objects.equals(name, tableCell.name) &&
            Objects.equals(value, tableCell.value) &&
            dataType == tableCell.dataType &&
            state == tableCell.state &&
            viewType == tableCell.viewType &&
            verificationStatus == tableCell.verificationStatus &&
            backgroundColor == tableCell.backgroundColor &&
            Objects.equals(additionalMeta, tableCell.additionalMeta);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, value, dataType, state, editable, viewType, mandatory, verificationStatus, backgroundColor, additionalMeta);
  }

  @Override
  public String toString() {
    return "TableCell{" +
            "name='" + name + '\'' +
            ", value='" + value + '\'' +
            ", dataType=" + dataType +
            ", state=" + state +
            ", editable=" + editable +
            ", viewType=" + viewType +
            ", mandatory=" + mandatory +
            ", verificationStatus=" + verificationStatus +
             ", backgroundcolor=" + backgroundColor +
            ", additionalMeta=" + additionalMeta +
            '}';
  }
}
