/*
 * Holds one build step's input, the builder that made it, an optional parent and a map of named
 * values. Name lookups walk from this context up through its parents, so a child sees its
 * ancestors' values unless it sets its own. Child builds are queued by passing this context as the
 * parent to the builder's poolBuild.
 */
package com.ec.bpm.util.model.chaining;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ObjectHelper;
import com.ec.bpm.util.model.INamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public abstract class BuilderContext<TIn> implements INamed {

    private IBuilder builder;

    private BuilderContext parent;

    private Map<String, Object> data;

    private TIn input;

    private Object state;

    private String name;

    /**
     * Builder and input go through Guard.argNotNull; the parent stays null, which makes this a
     * root.
     */
    protected BuilderContext(IBuilder builder, TIn input) {
        Guard.argNotNull("builder", builder);
        Guard.argNotNull("input", input);

        this.builder = builder;
        this.input = input;
        this.data = new HashMap<>();
    }

    protected BuilderContext(BuilderContext parent, TIn input, IBuilder builder) {
        this(builder, input);
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected Object getState() {
        return this.state;
    }

    protected void setState(Object state) {
        this.state = state;
    }

    protected IBuilder getBuilder() {
        return this.builder;
    }

    public TIn getInput() {
        return this.input;
    }

    public BuilderContext getParent() {
        return this.parent;
    }

    public <T> T getRecentAs(final String name, Class<T> clazz) {
        // The nearest context wins, and a key stored with a null value stops the walk and yields
        // null.
        for (BuilderContext c = this; c != null; c = c.parent) {
            if (c.data.containsKey(name))
                return ObjectHelper.as(c.data.get(name), clazz);
        }
        return null;
    }

    public Object getRecent(final String name) {
        for (BuilderContext c = this; c != null; c = c.parent) {
            if (c.data.containsKey(name))
                return c.data.get(name);
        }
        return null;
    }

    /**
     * Nearest value is pushed first, so peek gives the root-most one; child x=1 under parent x=2
     * gives a stack whose peek is 2.
     */
    public Stack<Object> getAll(final String name) {
        Stack<Object> dataStack = new Stack<>();

        for (BuilderContext c = this; c != null; c = c.parent) {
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

    public void poolBuild(TIn in, PostBuildAction postBuildAction) {
        this.builder.poolBuild(this, in, postBuildAction);
    }

    public void poolBuildForEach(Collection<? extends TIn> ins, PostBuildAction postBuildAction) {
        //need to traverse an array for correct build sequence
        Object[] els = ins.toArray();
        // Pushed in reverse so the first element ends on top: [a, b, c] pushes c, b, a and builds
        // a, b, c.
        for (int i = els.length - 1; i >= 0; i--) {
            this.poolBuild((TIn) els[i], postBuildAction);
        }
    }

    @Override
    public String toString() {

        // String.valueOf turns an unset name into "null".
        StringBuffer sb = new StringBuffer(String.valueOf(this.name));

        return sb.toString();
    }
}
