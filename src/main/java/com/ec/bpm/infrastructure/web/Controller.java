package com.ec.bpm.infrastructure.web;

import com.ec.bpm.util.Guard;

/**
 * <p>
 * Controller is used to prepare view model for presenting it to client's {@see Client}.<br/>
 * Controller constructor is running like a "prepare data" operation.
 * </p>
 */
public abstract class Controller<TModel> {
    private Request request;
    private ViewScope scope;

    /**
     * Initializes controller and prepares view model for presenting. Constructor also let you initialize all
     * data and objects that should be usable before real constructor body will be executed (for example, view model).
     * @param request request the controller is created for
     */
    protected Controller(Request request) {
        // Only the request is required at construction. The scope arrives later through init.
        Guard.argNotNull("request", request);
        this.request = request;
    }

    /**
     * Must be called before scope() is used, because until then scope() returns null.
     */
    public void init(ViewScope scope){
        Guard.argNotNull("scope", scope);
        this.scope = scope;
        // The whole controller is registered with the scope's local dispatcher.
        this.scope.localMessageDispatcher().registerAll(this);
    }

    public abstract View<TModel> createView();

    /**
     * {@see ViewScope} object that can be used in controller implementation.
     * @return view scope of the controller
     */
    protected final ViewScope scope(){
        return scope;
    }

    protected final Request request() {
        return request;
    }
}
