/*
 * Base for events raised from a view, built with the source view's reference.
 */
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Event;

public abstract class ViewEvent extends Event {

    protected ViewEvent(Ref source){
        super(source);
    }
}
