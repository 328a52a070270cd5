/*
 * Ignores its input and loads the stored class name with Class.forName. A class that is not found
 * yields null, which isHandled rejects, so the chain moves on.
 */
package com.ec.bpm.util.model.chaining;

import com.ec.bpm.util.Guard;

public class GetClassByNameHandler extends HandlerBase<Void, Class> {

    private String name;

    public GetClassByNameHandler(String name) {
        Guard.argNotEmpty("name", name);
        this.name = name;
    }

    @Override
    protected boolean canHandle(Void s) {
        return true;
    }

    @Override
    protected Class doHandle(Void s) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    protected boolean isHandled(Class handlerResult) {
        return handlerResult != null;
    }
}
