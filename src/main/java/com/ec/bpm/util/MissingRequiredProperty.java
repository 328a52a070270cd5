/*
 * Unchecked exception naming one or more absent required properties. The message joins them with
 * commas, and the array stays available through getPropertyNames.
 */
package com.ec.bpm.util;

public class MissingRequiredProperty extends RuntimeException {

    private String[] propertyNames;

    public MissingRequiredProperty(String[] propertyNames) {
        this(propertyNames, null);
    }

    public MissingRequiredProperty(String[] propertyNames, Throwable cause) {
        super("Required item '" +  Strings.join(propertyNames, ",") + "' is missing", cause);
        this.propertyNames = propertyNames;
    }

    public String[] getPropertyNames() {
        return propertyNames;
    }

}
