/*
 * Builds the text fragments of a popup dependency string. One kind is an assignment that copies a
 * popup return field into a column of a screen component's current row. The other is a RetrieveArg
 * entry that passes a fixed value, or a current-row column, to the popup. Fragments are joined
 * with "$", the separator PopupTableColumn also uses when storing dependencies.
 */
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;

/**
 * Helps building popup dependencies
 */
public final class PopupDependencyBuilder {

	/**
	 * Stands for the owning component. PopupTableColumn checks for exactly the
	 * "Screen.this.currentRow.<column>=" form produced with it.
	 */
	private final static String CompThis = "this";
	
	public static String join(String... dependencies) {
		return Strings.join(dependencies, "$");
	}
	
	public static String assignSelection(String returnColumnName, String columnName) {
		return assignSelection(returnColumnName, columnName, CompThis);
	}
	
	public static String assignSelection(String returnColumnName, String columnName, String componentName) {
		Guard.argNotEmpty("returnColumnName", returnColumnName);
		Guard.argNotEmpty("columnName", columnName);
		Guard.argNotEmpty("componentName", componentName);
		// Screen.table.currentRow.FIRST_NAME=ReturnField.1
		return String.format("Screen.%s.currentRow.%s=ReturnField.%s", componentName, columnName, returnColumnName);
	}
	
	public static String offerArg(String argName, String valueIndicator) {
		Guard.argNotEmpty("argName", argName);
		Guard.argNotNull("valueIndicator", valueIndicator);
		return String.format("%s=%s", argName, valueIndicator);
	}
	
	public static String offerRetrieveArg(String argName, String valueIndicator) {
		Guard.argNotEmpty("argName", argName);
		Guard.argNotNull("valueIndicator", valueIndicator);
		return "RetrieveArg." + offerArg(argName, valueIndicator);
	}
	
	public static String offerRetrieveArgOnCurrentComponent(String argName, String columnName) {
		return offerRetrieveArg(argName, columnName, CompThis);
	}

	public static String offerRetrieveArg(String argName, String columnName, String componentName) {
		Guard.argNotEmpty("argName", argName);
		Guard.argNotEmpty("columnName", columnName);
		Guard.argNotEmpty("componentName", componentName);
		// Example: argName ID, columnName CODE and componentName grid give
		// "RetrieveArg.ID=Screen.grid.currentRow.CODE".
		return "RetrieveArg." + offerArg(argName, String.format("Screen.%s.currentRow.%s", componentName, columnName));
	}
}
