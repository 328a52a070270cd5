package com.ec.bpm.infrastructure.web;

import com.ec.bpm.Ref;
import com.ec.bpm.util.Obj;

/**
 * <p>
 * View is the container for information that can be presented to the client's {@see Client} in a convenient way,
 * so it often depends on the client's device and capabilities.
 * </p>
 */
public abstract class View<TModel> extends Obj<Ref> {

    /**
     * The ref identifies the view and is handed to Obj.
     */
    public View(Ref ref){
        super(ref);
    }

    public abstract TModel pullData();
    /**
     * Returns a View. Callers should use the returned instance.
     */
    public abstract View<TModel> pushData(TModel data);

}
