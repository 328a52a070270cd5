/*
 * Holds one named attribute of a data item: a raw value, a ValueState and an optional display
 * text. Values set through setValue are always strings, while the two-argument constructor accepts
 * any object, so the numeric conversion only succeeds for objects placed by that constructor. The
 * shared Null instance stands in for a missing attribute.
 */
package com.ec.bpm.util.ui.energyx.dom;

import com.ec.bpm.util.ObjectHelper;
import com.ec.bpm.util.ui.energyx.ValueState;

import java.math.BigDecimal;

public class AttributeValue {
    /**
     * All fields are null here, and the same instance is handed to every caller that asks for a
     * missing attribute.
     */
    public final static AttributeValue Null = new AttributeValue();

    private String name;
    private Object value;
    private ValueState state;
    private String displayText;

    /**
     * Leaves state null, unlike the two-argument constructor which sets Normal, so toString prints
     * "[null]".
     */
    public AttributeValue() {
    }

    public AttributeValue(String name, Object value) {
        this.name = name;
        this.value = value;
        this.state = ValueState.Normal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public String getValueAsString() {
        if( getValue()==null){
            return null;
        }
        return getValue().toString();
    }
    /**
     * Only BigDecimal, Double, Integer and Long convert; anything else, including the String
     * "12.5", yields null. BigDecimal.valueOf(Double) goes through Double.toString, so 0.1 becomes
     * 0.1 rather than its binary expansion.
     */
    public BigDecimal getValueAsBigDecimal(){
        BigDecimal actualValue = null;
        if(value != null){
            if ( value instanceof BigDecimal) {
                actualValue =  (BigDecimal)value;
            } else if (value instanceof Double ) {
                actualValue = BigDecimal.valueOf((Double) value);
            }else if (value instanceof Integer ) {
                actualValue = BigDecimal.valueOf((Integer) value);
            }else if (value instanceof Long ) {
                actualValue = BigDecimal.valueOf((Long) value);
            }
        }
        return actualValue;
    }
    public void setValue(String value) {
        this.value = value;
    }

    public ValueState getState() {
        return state;
    }

    public void setState(ValueState status) {
        this.state = status;
    }

    public void setState(String state) {
        // ValueState.Unknown is passed to ObjectHelper.parse as the default.
        this.setState( ObjectHelper.parse(state, ValueState.values(), ValueState.Unknown));
    }

    public String getDisplayText() {
        // Falls back from explicit text to the value's toString, then to an empty string, so the
        // result is never null.
        if (displayText != null)
            return displayText;
        else if (this.value != null)
            return this.value.toString();
        else
            return "";
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
    @Override public String toString() {
        return String.format("[%s] %s=%s", state, name, value);
    }
}
