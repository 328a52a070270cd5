/*
 * Builds a screen model from a dom4j document rooted at data. First readMeta takes the class name
 * and one EcPresentationMeta per property, label or group element under /data/class. Then each
 * /data/object becomes a DataItem whose property children become AttributeValues with string
 * values. load replaces dataItems with a fresh list but keeps adding to the same attributeMeta
 * map, so entries from an earlier load stay unless a key repeats.
 */
package com.ec.bpm.util.ui.energyx.dom;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ElementType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

public class ScreenDom {
    private String className;
    private Map<String, EcPresentationMeta> attributeMeta;
    private List<DataItem> dataItems;

    public ScreenDom(String className){
        this();
        this.className = className;
    }
    public ScreenDom(){
        this.attributeMeta = new HashMap();
        this.dataItems = new LinkedList();

    }
    public void load(Document document){
        Guard.argNotNull("document", document);
        this.dataItems = new LinkedList<>();

        // Overwrites any constructor-supplied class name, and sets it to null when the document
        // has no /data/class node.
        this.className = readMeta(document, this.attributeMeta);
        createObjectsFromXml(document, this.dataItems);
    }

    private String readMeta(Document metaDocument, Map<String, EcPresentationMeta> attributeMeta) {
        Element node = (Element) metaDocument.selectSingleNode("/data/class");
        if( node == null){
            return null;
        }
        String className = node.attributeValue("name", "");
        // Children are visited in document order, and the element type comes from each tag name.
        List propertyNodes = node.selectNodes("property|label|group");

        for( Iterator iter= propertyNodes.iterator(); iter.hasNext();){
            Element objectNode = (Element) iter.next();
            EcPresentationMeta meta = new EcPresentationMeta();
            meta.setElementType(ElementType.parse(objectNode.getName()));
            // Every XML attribute of the element is copied into the meta by its own name.
            for(Object att : objectNode.attributes()) {
                org.dom4j.Attribute attribute = (Attribute)att;
                meta.set(attribute.getName(), attribute.getValue());
            }
            // Groups are keyed by their first subgroup, for example subgroup 3 gives "$group$3".
            // Other elements are keyed by name and dropped when they have none. A repeated key
            // keeps the later entry.
            if( meta.getElementType() == ElementType.Group){
                attributeMeta.put(this.getGroupName(meta.getSubGroup(1)), meta);

            }else
            if( meta.getName() != null ) {
                attributeMeta.put(meta.getName(), meta);
            }
        }
        return className;
    }

    public String getGroupName(int subGroupId){
        return "$group$" + subGroupId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Map<String, EcPresentationMeta> getAttributeMeta() {
        return attributeMeta;
    }

    public List<DataItem> getDataItems() {
        return dataItems;
    }

    public void setDataItems(List<DataItem> dataItems) {
        this.dataItems = dataItems;
    }

    private void createObjectsFromXml(Document aDocument, List<DataItem> result) {

        // The absolute path matches only object elements that are direct children of the root data
        // element.
        List objectNodes = aDocument.selectNodes("/data/object");
        for( Iterator iter= objectNodes.iterator(); iter.hasNext();){
            Node objectNode = (Node) iter.next();
            if( (objectNode instanceof Element)) {
                Element objectEl = (Element) objectNode;
                DataItem dataItem = createObjectFromElement(objectEl);
                result.add(dataItem);
            }
        }
    }

    private DataItem createObjectFromElement(Element objectEl) {
        // Only direct property children are read; label and group elements under an object are
        // ignored here.
        List propertyNodes = objectEl.selectNodes("property");
        // The object's name attribute becomes the item's class name, or null when it is absent.
        String className = objectEl.attributeValue("name");
        DataItem dataItem = new DataItem(className);
        for( Iterator propIterator= propertyNodes.iterator(); propIterator.hasNext();){
            Node propNode = (Node) propIterator.next();
            if( propNode instanceof Element){
                Element propertyEl = (Element) propNode;
                AttributeValue newProperty = createObjectPropertyFromElement(propertyEl);
                if (newProperty != null){
                    dataItem.setAttributeValue(newProperty);
                }
            }
        }
        return dataItem;
    }

    /**
     * Returns null for a property without a name, which the caller skips. A missing datavalue
     * keeps the attribute with a null value, and a missing status passes null to the state parser.
     */
    private AttributeValue createObjectPropertyFromElement(Element propertyEl) {
        AttributeValue prop = null;
        String propertyName = propertyEl.attributeValue("name");
        String propertyValue = propertyEl.attributeValue("datavalue");

        String propertyStatus = propertyEl.attributeValue("status");

        if (propertyName != null) {
            prop = new AttributeValue();
            prop.setName(propertyName);
            prop.setValue(propertyValue);
            prop.setState(propertyStatus);


        }
        return prop;
    }




}
