/*
 * Event for a load-balanced job that has started running. It holds the same handler class,
 * arguments and description as the creation event, keyed by the job's LbJobRef.
 */
package com.ec.bpm.infrastructure.loadbalance.events;

import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.infrastructure.loadbalance.LbJobRef;
import com.ec.bpm.util.PropertyAccessor;

/**
 * Unlike the created, completed and failed events, which extend Event, this one extends
 * DomainEvent typed on LbJobRef.
 */
public class LbJobStarted extends DomainEvent<LbJobRef> {

    //region Fields
    private Class<? extends IApp> jobHandler;
    private PropertyAccessor arguments;
    private String description;

    public LbJobStarted(LbJobRef aggregateRef, Class<? extends IApp> jobHandler, PropertyAccessor arguments, String description) {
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
