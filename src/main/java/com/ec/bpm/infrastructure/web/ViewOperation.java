/*
 * Describes an action offered on a view, with a fixed name and changeable group, display text,
 * description and priority. Subclasses implement perform to carry out the action in a view scope
 * and return the view events it produced.
 */
package com.ec.bpm.infrastructure.web;

import java.util.List;

/**
 * <p>
 * Describe all toolbars and actions to execute on the view side.
 */
public abstract class ViewOperation {
    private final String name;
    private String group;
    private String displayText;
    private String description;
    private int priority;

    public ViewOperation(String name, String group, String displayText, String description){
        this.name = name;
        this.group = group;
        this.displayText = displayText;
        this.description = description;
    }

    /**
     * The name-only form leaves group, display text and description null and priority 0 until the
     * setters are called.
     */
    public ViewOperation(String name){
        this.name = name;
    }

    public String name() {
        return name;
    }

    public String group(){
        return group;
    }

    public String displayText(){
        return displayText;
    }

    public String description(){
        return description;
    }

    public int priority(){
        return priority;
    }

    public void setPriority(int priority){
        this.priority = priority;
    }

    public void setGroup(String group){
        this.group = group;
    }

    public void setDisplayText(String displayText){
        this.displayText = displayText;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public abstract List<ViewEvent> perform(ViewScope scope, ViewOperationContext context);

    @Override
    public String toString() {
        // Only the name is shown; the other fields are left out.
        final StringBuffer sb = new StringBuffer("ViewOperation {");
        sb.append("name = '").append(name).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
