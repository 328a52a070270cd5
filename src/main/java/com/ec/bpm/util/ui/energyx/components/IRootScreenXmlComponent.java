package com.ec.bpm.util.ui.energyx.components;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Represents basic interface for every root (or parent) component
 */
public interface IRootScreenXmlComponent extends IScreenXmlComponent {
    /**
     * Renders current root component to screen xml and returns it as dom4j document
     *
     * @return screenXml in the form of dom4j {@link Document}
     */
    Document renderDocument();

    /**
     * Renders this component into the given container element
     *
     * @param containerEl - {@link Element} that is responsible for storing all related tags
     */
    void render(Element containerEl);

    /**
     * Sets given component objects values with values from the given element
     *
     * @param containerEl - {@link Element} that contains SCREEN class objects
     * @return true if values could be loaded, false - otherwise
     */
    boolean loadObjects(Element containerEl);
}
