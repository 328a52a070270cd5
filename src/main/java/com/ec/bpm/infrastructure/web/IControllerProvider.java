package com.ec.bpm.infrastructure.web;

import com.ec.bpm.infrastructure.sandbox.Scope;

public interface IControllerProvider {

    /**
     * Prepares context for the controller with data that has been selected from request and passed to the controller. Also this
     * method will prepare view model with data, that should be represented to the client.
     *
     * @param scope Current scope
     * @param request request to the view
     * @return controller for the request
     */
    Controller getController(Scope scope, Request request);

    /**
     * The ViewScope is passed as the Scope.
     */
    default Controller requireController(ViewScope viewScope, Request request){
        Controller controller = getController(viewScope, request);
        // A null controller becomes IllegalStateException. Building the message reads
        // request.viewRef(), so the request needs a view ref on this path.
        if ( controller == null )
            throw new IllegalStateException("Cannot find controller from request to view '" + request.viewRef().globalId() + "'");
        return controller;
    }

}
