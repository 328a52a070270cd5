/*
 * Event for a load-balanced job that has been created. It is raised against the job's LbJobRef and
 * holds the handler app class, the arguments and a description, set once and read through
 * accessors.
 */
package com.ec.bpm.infrastructure.loadbalance.events;

import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.loadbalance.LbJobRef;
import com.ec.bpm.util.PropertyAccessor;

public class LbJobCreated extends Event {

    //region Fields
    private Class<? extends IApp> jobHandler;
    private PropertyAccessor arguments;
    private String description;

    public LbJobCreated(LbJobRef aggregateRef, Class<? extends IApp> jobHandler, PropertyAccessor arguments, String description) {
        // The reference goes to Event; the other three values are stored as given, with no null
        // checks, so accessors may return null.
        super(aggregateRef);
        this.jobHandler = jobHandler;
        this.arguments = arguments;
        this.description = description;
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

}
