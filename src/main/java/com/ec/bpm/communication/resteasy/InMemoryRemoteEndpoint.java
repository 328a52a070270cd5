/*
 * Sends interface calls straight into a RESTEasy dispatcher in the same process rather than over
 * the network; it acts as a proxy and cannot receive. Each _send makes a fresh in-memory executor
 * over the dispatcher given at construction and lets the Interface fill the request and later
 * decode the reply. Every non-null response goes through the inherited status check first. Init
 * and close are empty.
 */
package com.ec.bpm.communication.resteasy;

import com.ec.bpm.communication.EndpointException;
import com.ec.bpm.communication.IInterfaceHandler;
import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.ReceivingNotSupportedException;

import java.net.URL;

import org.jboss.resteasy.client.ClientRequest;
import org.jboss.resteasy.client.ClientResponse;
import org.jboss.resteasy.client.core.executors.InMemoryClientExecutor;
import org.jboss.resteasy.core.Dispatcher;

public class InMemoryRemoteEndpoint extends ResteasyEndpointBase {

	private Dispatcher dispatcher;
	private boolean asyncSend;
	
	public InMemoryRemoteEndpoint(String id, URL rootUrl, Dispatcher dispatcher) {
		super(id, rootUrl);
		this.dispatcher = dispatcher;
	}

	@Override
	protected void doInit() {
	}

	@Override
	protected void doClose() {
	}
	
	
	@Override
	protected Object _send(Interface api, Object data) {
		InMemoryClientExecutor executor = new InMemoryClientExecutor(dispatcher);
		ClientRequest request = executor.createRequest(api.getPathTemplate());
		api.fillRequest(data, request);

		Object response = null;
		ClientResponse<?> clientResponse = null;
		try {
			clientResponse = request.execute();
		}
		catch (Throwable t) {
			// Any failure while executing, checked or unchecked, is wrapped so callers only see an
			// EndpointException carrying this endpoint's info.
			throw new EndpointException(getInfo(), t, "Sending data failed.");
		}
		
		// A null response skips both the status check and decoding, so _send returns null.
		if (clientResponse != null) {
			checkResponseStatus(api, data, clientResponse);
			response = api.getResponseData(clientResponse);
		}
		
		return response;
	}
	
	@Override
	protected void _startReceiving(Interface api, IInterfaceHandler handler, 
			String basePath) {
		throw new ReceivingNotSupportedException(getInfo());
	}

	@Override
	public boolean isReceivingSupported() {
		return false;
	}

	@Override
	public boolean isProxy() {
		return true;
	}
}
