/*
 * Groups AttributeValues under a class name in a HashMap keyed by each value's name, so adding a
 * second value with the same name replaces the first. toMap flattens this to name-to-raw-value
 * pairs. getAllAttributeValues hands out the map itself, and getAttributeNames returns its key-set
 * view.
 */
package com.ec.bpm.util.ui.energyx.dom;

import com.ec.bpm.util.Guard;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DataItem {
    private String className;
    private Map<String, AttributeValue> attributeValues;

    public DataItem(String className){
        this();
        this.className = className;
    }
    /**
     * The array must not be null, and each element goes through setAttributeValue in order, so
     * with duplicate names the last one wins. A null element fails when its name is read.
     */
    public DataItem(String className, AttributeValue... values){
        this(className);
        Guard.argNotNull("values", values);
        for( AttributeValue v : values) this.setAttributeValue(v);
    }
    public DataItem() {
        this.attributeValues = new HashMap<>();
    }

    /**
     * The three-argument collect also accepts a null name as a key, since HashMap allows it.
     */
    public Map<String, Object> toMap(){
        // Collected into a HashMap, which keeps null values, as with properties loaded without a
        // datavalue.
        return this.attributeValues.values().stream().collect(HashMap::new, (m, e)->m.put(e.getName(), e.getValue()), HashMap::putAll);

    }

    public Collection<String> getAttributeNames() {
        return this.attributeValues.keySet();
    }

    public AttributeValue getAttributeValue(String name) {
        return getAttributeValue( name, false);
    }
    public Map<String, AttributeValue> getAllAttributeValues() {
        return this.attributeValues;
    }

    /**
     * With the flag set, a missing name such as "x" returns AttributeValue.Null instead of null,
     * so callers can chain getValue without a null check.
     */
    public AttributeValue getAttributeValue(String name, boolean returnNullAttributeValueWhenNotFound) {

        AttributeValue val = this.attributeValues.get(name);

        if( val == null && returnNullAttributeValueWhenNotFound){
            val = AttributeValue.Null;
        }
        return val;
    }

    public void setAttributeValue(AttributeValue value) {
        // The key is the name at insertion time; renaming the value later does not re-key the
        // entry.
        this.attributeValues.put(value.getName(), value);
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        return "DataItem{" +
                "className='" + className + '\'' +
                ", attributeValues count=" + attributeValues.size() +
                '}';
    }
}
