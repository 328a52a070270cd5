/*
 * Event for a load-balanced job that failed. Beside the handler class, arguments and description
 * it carries the failure as an ExceptionDoc. Values are fixed in the constructor and only read
 * afterwards.
 */
package com.ec.bpm.infrastructure.loadbalance.events;

import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.loadbalance.LbJobRef;
import com.ec.bpm.util.PropertyAccessor;

public class LbJobFailed extends Event {

    //region Fields
    private Class<? extends IApp> jobHandler;
    private PropertyAccessor arguments;
    private String description;
    /**
     * Kept as an ExceptionDoc rather than a Throwable, so readers get the recorded failure and not
     * a throwable they could rethrow.
     */
    private ExceptionDoc exception;

    public LbJobFailed(LbJobRef aggregateRef, Class<? extends IApp> jobHandler, PropertyAccessor arguments, String description, ExceptionDoc exception) {
        super(aggregateRef);
        this.jobHandler = jobHandler;
        this.arguments = arguments;
        this.description = description;
        this.exception = exception;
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

    public ExceptionDoc exception() {
        return exception;
    }

}
