/*
 * View exception naming the view's runtime class, followed by caller-supplied details.
 */
package com.ec.bpm.infrastructure.web;

public class UnsupportedView extends ViewException {

    public UnsupportedView( View view, String details )
    {
        super("View '" + view.getClass().getName() + "' is not supported. " + details);
    }

}
