/*
 * Turns a domain-command request from the view scope into an outcome event. It posts the command
 * through the scope's domain support service and answers with a single posted event. When posting
 * throws a documented scope exception, it answers with a single failed event that carries the
 * exception's documentation. Other exceptions are not caught and leave the handler.
 */
package com.ec.bpm.infrastructure.web.extensions;

import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.sandbox.DocumentedScopeException;
import com.ec.bpm.infrastructure.sandbox.IScopeExtension;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.events.CommandFailed;
import com.ec.bpm.infrastructure.web.events.CommandPosted;
import com.ec.bpm.infrastructure.web.events.DomainCommandRequest;

import java.util.Collections;
import java.util.List;

public class DomainCommandRequestHandler
        implements IScopeExtension<ViewScope>
{
    /**
     * Scope whose service registry supplies the domain support; set once by the constructor.
     */
    private ViewScope scope;

    public DomainCommandRequestHandler(ViewScope scope) {
        this.scope = scope;
    }

    @Accepts(DomainCommandRequest.class)
    protected List<Event> accept(DomainCommandRequest event) {
        try {
            scope.services().require(IDomainSupport.class).post(event.command());
            return Collections.singletonList(new CommandPosted(event.source(), event.command()));
        }
        catch (DocumentedScopeException e) {
            // Only documented scope exceptions become a failure event. Source and command are
            // copied from the request so the outcome can be matched to it.
            return Collections.singletonList(new CommandFailed(event.source(), event.command(), e.getDoc()));
        }
    }

    @Override
    public void close() {
    }
}
