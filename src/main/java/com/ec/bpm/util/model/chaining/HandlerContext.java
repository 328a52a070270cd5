/*
 * Stores named values in a chain of contexts, each with its own map and an optional parent. Values
 * set locally are visible to descendants: getRecent and getRecentAs return the nearest match on
 * the way to the root, and getAll gathers the match from every level.
 */
package com.ec.bpm.util.model.chaining;

import com.ec.bpm.util.ObjectHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public abstract class HandlerContext {

    private HandlerContext parent;

    private Map<String, Object> data;

    protected HandlerContext() {
        this.data = new HashMap<>();
    }

    protected HandlerContext(HandlerContext parent) {
        this();
        this.parent = parent;
    }

    public HandlerContext getParent() {
        return this.parent;
    }

    public <T> T getRecentAs(final String name, Class<T> clazz) {
        for (HandlerContext c = this; c != null; c = c.parent) {
            // A key present with a null value counts as found and stops the walk.
            if (c.data.containsKey(name))
                return ObjectHelper.as(c.data.get(name), clazz);
        }
        return null;
    }

    public Object getRecent(final String name) {
        for (HandlerContext c = this; c != null; c = c.parent) {
            if (c.data.containsKey(name))
                return c.data.get(name);
        }
        return null;
    }

    public Stack<Object> getAll(final String name) {
        Stack<Object> dataStack = new Stack<>();

        // The nearest value is pushed first, so it sits at the bottom and peek gives the root-most
        // one.
        for (HandlerContext c = this; c != null; c = c.parent) {
            if (c.data.containsKey(name)) {
                dataStack.push(c.data.get(name));
            }
        }

        return dataStack;
    }

    public Object getLocal(final String name) {
        return data.get(name);
    }

    public void setLocal(final String name, final Object value) {
        data.put(name, value);
    }

    public Object removeLocal(final String name) {
        if (data.containsKey(name))
            return data.remove(name);
        else
            return null;
    }
}
