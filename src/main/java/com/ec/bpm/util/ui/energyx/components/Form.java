package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ui.energyx.ValueState;

import java.util.LinkedList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Represents a screen component that contains form groups.
 * Each group contains data fields and for each field it is possible to define it's properties
 * (look {@link FormField} for more information).
 */
public class Form extends RootComponentBase {

    private List<FormGroup> groups;

    /**
     * Creates new default form component
     */
    public Form() {
        // The default form uses class name "data" and the Normal state.
        this("data", ValueState.Normal);
    }

    /**
     * Creates new form component with the given class name and validation state
     *
     * @param className - Name of the component
     * @param state - State of the component
     */
    public Form(String className, ValueState state) {
        super(className, state);
        groups = new LinkedList<FormGroup>();
    }

    @Override
    public void beforeRendering() {
        for(FormGroup g : groups) {
            g.beforeRendering();
            // The state is only ever raised to Modified here; it is never reset to Normal. The
            // group's flag is read after its beforeRendering, which recomputes it.
            if(g.hasModifiedField())
                setState(ValueState.Modified);
        }
    }

    /**
     * Returns the list of form groups
     *
     * @return List of {@link FormGroup} items
     */
    public List<FormGroup> groups() {
        return groups;
    }

    /**
     * Creates a new {@link FormGroup}
     *
     * @param name - Name of the form group
     * @return Created form group
     */
    public FormGroup addGroup(String name) {
        // Ids are the 1-based position at the time of adding; for example the third group gets id
        // 3. Groups are created without extra meta.
        FormGroup group = new FormGroup(groups.size() + 1, name, null);
        groups.add(group);
        return group;
    }

    @Override
    public void render(Element containerElement) {
        Element classEl = renderClassEl(containerElement);
        // beforeRendering must have run first, because fields render from the meta cache that it
        // builds.
        Element objEl = renderObjElForThis(containerElement);

        // All group and field definitions go into the class element first, then all values go into
        // the object element.
        for(FormGroup g : groups) {
            g.renderClassDef(classEl);
        }
        for(FormGroup g : groups) {
            g.renderObject(objEl);
        }
    }

    @Override
    public boolean loadObjects(Element containerElement) {
        Guard.argNotNull("containerElement", containerElement);

        List<Element> objEls = findObjEl(containerElement);
        if(objEls.isEmpty())
            return false;
        // Only the first object element is read; any further ones are ignored.
        Element el = objEls.get(0);
        for(FormGroup g : groups) {
            for(FormField f : g.fields()) {
                Node propertyNode = el.selectSingleNode("property[@name='" + f.name() + "']");
                Element propertyEl = (Element)propertyNode;
                // A field with no matching property, or with no datavalue, keeps its current value
                // and popup text.
                if(propertyEl == null)
                    continue;
                Attribute valueAtt = propertyEl.attribute("datavalue");
                if(valueAtt == null)
                    continue;
                f.setValue(valueAtt.getValue());
                // The "_POPUP" suffix matches the display property written for fields rendered in
                // popup-field mode.
                Node propertyPopupNode = el.selectSingleNode("property[@name='" + f.name() + "_POPUP" + "']");
                if(propertyPopupNode != null)
                    f.setPopupText(((Element)propertyPopupNode).attributeValue("datavalue"));
            }
        }
        // Returns true once an object element exists, even if no field matched.
        return true;
    }
}
