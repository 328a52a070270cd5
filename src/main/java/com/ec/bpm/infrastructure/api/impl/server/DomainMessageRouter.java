/*
 * Server-side dispatcher that passes domain commands and events to the domain support service and
 * domain queries to the query service, each taken from the inbound scope's services. Commands and
 * events return a response with a null result once posted. Queries return the query service's
 * result, and unrecognised messages give a null response.
 */
package com.ec.bpm.infrastructure.api.impl.server;

import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Message;
import com.ec.bpm.infrastructure.inbound.IMessageRouter;
import com.ec.bpm.infrastructure.inbound.InboundMessageResponse;
import com.ec.bpm.infrastructure.inbound.InboundMessageScope;

public class DomainMessageRouter implements IMessageRouter {

	@Override
	public InboundMessageResponse route(InboundMessageScope scope, Message message) {
		InboundMessageResponse response = null;
		
		// Commands are tested before events and queries, so a message that is an instance of more
		// than one of these types is handled by the first matching branch.
		if (message instanceof DomainCommand) {
			IDomainSupport domainService = scope.services().require(IDomainSupport.class);
			domainService.post((DomainCommand)message);
			response = InboundMessageResponse.of(message, null);
		}		
		else if (message instanceof DomainEvent) {
			IDomainSupport domainService = scope.services().require(IDomainSupport.class);
			domainService.post((DomainEvent)message);
			response = InboundMessageResponse.of(message, null);
		}
		else if (message instanceof DomainQuery) {
			IQueryService queryService = scope.services().require(IQueryService.class);
			Object queryResult = queryService.query((DomainQuery)message);
			response = InboundMessageResponse.of(message, queryResult);
		}
		
		return response;
	}

}
