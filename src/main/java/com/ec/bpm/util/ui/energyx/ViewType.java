package com.ec.bpm.util.ui.energyx;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.INamed;

/**
 * Defines the allowed enumeration of the view types
 */
public enum ViewType implements INamed {
    Label("label"),
    Link("link"),
    Text("text"),
    CheckBox("checkbox"),
    Radio("radio"),
    TextArea("textarea"),
    Icon("icon");

    String name;

    private ViewType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Parses given string to enum instance.
     *
     * @param name  String to be parsed
     * @return Instance of enum that matches {@code name}, {@code null} otherwise
     */
    public static ViewType parse(String name) {
        Guard.argNotNull("name", name);
        // Lower-cases the input, and every stored name is lower-case, so "CheckBox" and "CHECKBOX"
        // both parse to CheckBox.
        final String loweredName = name.toLowerCase();
        for(ViewType s : values()) {
            if(s.getName().equals(loweredName))
                return s;
        }
        // An unknown name gives null, not an exception.
        return null;
    }
}
