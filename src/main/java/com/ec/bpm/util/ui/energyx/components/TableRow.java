package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ui.energyx.ValueState;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.dom4j.Element;

/**
 * Represents a row of data in the table of a form. A row of data is a mapping of names (of columns)
 * to a value of  {@link TableCell}.
 */
public class TableRow implements IScreenXmlComponent {

  /**
   * Order of cells is insertion order and also rendering order. cells() returns this live list.
   */
  private List<TableCell> cells = new LinkedList<>();
  private ValueState state = ValueState.Normal;

  /**
   * Creates a cell for each element in the map where the key will be the cell name and the
   * value will be the cell value.
   */
  public static TableRow of(Map<String, String> valueMap) {
    // Cells follow the map's iteration order and are created editable.
    Guard.argNotNull("valueMap", valueMap);
    TableRow row = new TableRow();
    for (Map.Entry<String, String> e : valueMap.entrySet()) {
      row.addCell(new TableCell(e.getKey(), e.getValue()));
    }
    return row;
  }

  /**
   * Returns the cells of this row.
   */
  public List<TableCell> cells() {
    return cells;
  }

  /**
   * Searches the row for the cell with the given name.
   * Returns <code>null</code> if no such cell is found.
   */
  public TableCell cell(String name) {
    // An empty name is rejected. A linear scan returns the first match, so with duplicate names
    // the earlier cell wins.
    Guard.argNotEmpty("name", name);
    for (TableCell c : cells) {
      if (name.equals(c.name())) {
        return c;
      }
    }
    return null;
  }

  /**
   * State of the row.
   */
  public ValueState state() {
    return state;
  }

  /**
   * Sets the state for this row.
   */
  public TableRow setState(ValueState state) {
    Guard.argNotNull("state", state);
    this.state = state;
    return this;
  }

  /**
   * Adds cell to this row.
   */
  public TableRow addCell(TableCell cell) {
    // No check for a cell with the same name; cell() will keep finding the earlier one.
    cells.add(cell);
    return this;
  }

  @Override
  public void beforeRendering() {
    // Not implemented for row.
  }

  /**
   * Renders the cells into a EC-formatted XML element representing a list of value properties.
   */
  public void renderObject(Element objectEl) {
    // Every cell renders into the same element, in list order.
    for (TableCell c : cells) {
      c.renderObject(objectEl);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TableRow tableRow = (TableRow) o;
    // List equality is order-sensitive: the same cells in another order are not equal.
    return Objects.equals(cells, tableRow.cells) &&
            state == tableRow.state;
  }

  @Override
  public int hashCode() {
    return Objects.hash(cells, state);
  }

  @Override
  public String toString() {
    return "TableRow{" +
      "cells=" + cells +
      ", state=" + state +
      '}';
  }
}
