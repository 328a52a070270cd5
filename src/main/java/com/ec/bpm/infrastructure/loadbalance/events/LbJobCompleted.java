/*
 * Event for a load-balanced job that finished with a result. It is raised against the job's
 * LbJobRef and holds the handler app class, the job arguments, a description and the result. The
 * constructor sets all of them once and accessors only read them back.
 */
package com.ec.bpm.infrastructure.loadbalance.events;

import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.loadbalance.LbJobRef;
import com.ec.bpm.util.PropertyAccessor;

public class LbJobCompleted extends Event {

    //region Fields
    private Class<? extends IApp> jobHandler;
    private PropertyAccessor arguments;
    private String description;
    /**
     * Typed as Object, so a reader must cast it to whatever the handler produced; it holds exactly
     * what the constructor got, null included.
     */
    private Object result;

    public LbJobCompleted(LbJobRef aggregateRef, Class<? extends IApp> jobHandler, PropertyAccessor arguments, String description, Object result) {
        super(aggregateRef);
        this.jobHandler = jobHandler;
        this.arguments = arguments;
        this.description = description;
        this.result = result;
    }

    public Class<? extends IApp> jobHandler() {
        return jobHandler;
    }

    public PropertyAccessor arguments() {
        return arguments;
    }

    public String description() {
        return description;
    }

    public Object result() {
        return result;
    }

}
