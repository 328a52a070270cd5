package com.ec.bpm.util.ui.energyx.components;

/**
 * Represents a base functionality for every group of components, item(s) that are easier to manage by groups or
 * groups of items
 */
public interface IScreenXmlComponent {
    /**
     * Prepares current component before it is rendered to XML
     */
    void beforeRendering();
}
