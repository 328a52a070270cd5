/*
 * Base for client services that hold no data of their own and instead send commands and queries to
 * one remote container endpoint. Each call takes the inbound service from the current scope and
 * resolves exactly one known binding for the configured container id and endpoint name. It then
 * sends the message over that binding. Zero or several matches raise an exception before anything
 * is sent.
 */
package com.ec.bpm.infrastructure.api.impl.client;

import com.ec.bpm.infrastructure.event.Command;
import com.ec.bpm.infrastructure.event.Query;
import com.ec.bpm.infrastructure.inbound.EpBinding;
import com.ec.bpm.infrastructure.inbound.IInboundService;
import com.ec.bpm.infrastructure.service.ServiceBase;

import java.util.Collection;
import java.util.UUID;

public abstract class MessageBasedServiceBase extends ServiceBase {

	private UUID hostContainerMainId;
	private String hostContainerEpName;
	
	public MessageBasedServiceBase(UUID hostContainerMainId, String hostContainerEpName) {
		this.hostContainerMainId = hostContainerMainId;
		this.hostContainerEpName = hostContainerEpName;
	}
	
	/**
	 * Both an empty and a multiple result fail, so a send always targets a single binding; two
	 * matching replicas throw rather than pick one.
	 */
	private EpBinding getBinding(IInboundService inboundService) {
		Collection<EpBinding> bindings = inboundService.findKnown(hostContainerMainId, hostContainerEpName);
		if(bindings.isEmpty())
			throw new KnownBindingNotFound(hostContainerMainId, hostContainerEpName);
		if(bindings.size() > 1)
			throw new MultipleKnownBindingFound(hostContainerMainId, hostContainerEpName);
		return bindings.iterator().next();
	}
	
	protected void postRemote(Command command) {
		IInboundService inboundService = currentScope().services().require(IInboundService.class);
		EpBinding binding = getBinding(inboundService);
		currentScope().services().require(IInboundService.class).send(binding, command);
	}
	
	/**
	 * The cast is unchecked: the result type rests on the remote handler answering with the type
	 * the query declares.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T queryRemote(Query<T> query) {
		IInboundService inboundService = currentScope().services().require(IInboundService.class);
		EpBinding binding = getBinding(inboundService);
		return (T) currentScope().services().require(IInboundService.class).send(binding, query);
	}
	
	@Override
	public void close() {
	}

}
