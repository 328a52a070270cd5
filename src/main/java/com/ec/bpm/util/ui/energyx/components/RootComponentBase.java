/*
 * Shared base for screen components that render themselves to XML. It holds the class name and
 * value state, writes class and object elements under a container, and finds objects by class name
 * when reading XML back. renderDocument creates a new document with a single "data" root and asks
 * the component to render into it.
 */
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ui.energyx.ValueState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public abstract class RootComponentBase implements IRootScreenXmlComponent {

	private String className;
	private ValueState state;

	protected RootComponentBase(String className, ValueState state) {
		this.className = className;
		this.state = state;
	}
	
	public Document renderDocument() {
		return renderDocument(this, className, state);
	}
	
	public static Document renderDocument(IRootScreenXmlComponent comp, String className, ValueState state)
	{
		Document document = DocumentHelper.createDocument();
		Element dataEl = document.addElement("data");
		// beforeRendering is not called here, so components whose render depends on it need it
		// called first.
		comp.render(dataEl);
		return document;

	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public String className() {
		return className;
	}
	
	public void setState(ValueState state) {
		this.state = state;
	}
	
	public ValueState state() {
		return state;
	}
	
	protected Element renderClassEl(Element containerElement) {
		Element classEl = containerElement.addElement("class");
		classEl.addAttribute("name", className);
		return classEl;
	}
	
	protected Element renderObjElForThis(Element containerElement) {
		return renderObjEl(containerElement, state);
	}
	
	protected Element renderObjElForChild(Element containerElement, ValueState state) {
		return renderObjEl(containerElement, state);
	}
	
	/**
	 * Each object element is tagged with the class name and with the state's name as its status.
	 * The state must not be null.
	 */
	private Element renderObjEl(Element containerElement, ValueState state) {
		
		Guard.argNotNull("state", state);
		Element objEl = containerElement.addElement("object");
		objEl.addAttribute("name", className);
		if (state != null) {
			objEl.addAttribute("status", state.getName());
		}
		return objEl;
	}
	
	@SuppressWarnings("unchecked")
	protected List<Element> findObjEl(Element containerElement) {
		Guard.argNotNull("containerElement", containerElement);
		// The matches are copied into a new list. When nothing matches, the shared empty list is
		// returned instead, and it cannot be modified.
		List<Element> objEl = containerElement.selectNodes("object[@name='" + className + "']");
		if (objEl.isEmpty()) {
			return Collections.emptyList();
		}
		return new ArrayList<Element>(objEl);
	}
}
