/*
 * Serves interface calls both ways through the local RESTEasy dispatcher: it registers handlers as
 * singleton resources so the dispatcher can receive calls, and it sends calls into the same
 * dispatcher in memory. The dispatcher is attached later with bind and detached with unbind, and
 * sends fail while it is unbound. Receive registrations are recorded whether or not a dispatcher
 * is bound, and bind replays them all, so handlers added before binding still reach the registry.
 */
package com.ec.bpm.communication.resteasy;

import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.communication.EndpointException;
import com.ec.bpm.communication.IInterfaceHandler;
import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.InterfaceRestResourceFactory;
import com.ec.bpm.communication.UrlHelper;
import com.ec.bpm.util.Guard;

import java.net.URL;
import java.util.LinkedList;

import org.jboss.resteasy.client.ClientRequest;
import org.jboss.resteasy.client.ClientResponse;
import org.jboss.resteasy.client.core.executors.InMemoryClientExecutor;
import org.jboss.resteasy.core.Dispatcher;

/**
 * Resteasy endpoint for the local bpm system which is running with the
 * resteasy-in-memory executor. This class handles receiving calls AND
 * sending calls the LOCAL BpmContext.
 */
public class ResteasyLocalEndpoint extends ResteasyEndpointBase {

	private Dispatcher dispatcher;
    /**
     * Each _startReceiving call is recorded here so that bind can register it again on a new
     * dispatcher.
     */
    private LinkedList<ReceiveInfo> receiveInfo;
    /**
     * Guards the dispatcher changes in bind and unbind and the read in _send.
     */
    private Object dispatcherSyncObj = new Object();

    
	public ResteasyLocalEndpoint(String id, URL rootUrl) {
		super(id, rootUrl);
        this.receiveInfo = new LinkedList<ReceiveInfo>();
	}
	
	@Override
	public Endpoint createProxy() {
		// The proxy captures the dispatcher bound at this moment, which is null if bind has not
		// run yet; a later bind or unbind does not reach it.
		return new ThreadedInMemoryRemoteEndpoint("remote_ec", getRootUrl(), dispatcher);
	}
	
	@Override
	protected void doInit() {
	}

	@Override
	protected void doClose() {
	}
	
	public void bind(Dispatcher dispatcher) {
		Guard.argNotNull("dispatcher", dispatcher);
		synchronized (dispatcherSyncObj) {
			this.dispatcher = dispatcher;
	        for (ReceiveInfo r : receiveInfo) {
	            // Replays every recorded registration, including ones already made on an earlier
	            // dispatcher.
	            internalStartReceiving(r.api, r.handler, r.basePath);
	        }			
		}
	}
	
	public void unbind() {
		synchronized (dispatcherSyncObj) {
			this.dispatcher = null;
		}
	}
	
	@Override
	protected Object _send(Interface api, Object data) {
		Dispatcher dispatcher;
		synchronized (dispatcherSyncObj) {
			if (this.dispatcher == null) {
				throw new EndpointException(getInfo(), "Endpoint is not bound to a resteasy dispatcher.");
			}
			// The dispatcher is copied under the lock, so the request below runs on one dispatcher
			// even if unbind happens meanwhile.
			dispatcher = this.dispatcher;
		}
		
		InMemoryClientExecutor executor = new InMemoryClientExecutor(dispatcher);
		ClientRequest request = executor.createRequest(api.getPathTemplate());
		api.fillRequest(data, request);

		Object response = null;
		ClientResponse<?> clientResponse = null;
		try {
			clientResponse = request.execute();
		}
		catch (Throwable t) {
			throw new EndpointException(getInfo(), t, "Failed to get data from REST server.");
		}
		
		if (clientResponse != null) {
			checkResponseStatus(api, data, clientResponse);
			response = api.getResponseData(clientResponse);
		}
		
		return response;
	}

	@Override
	protected void _startReceiving(Interface api, IInterfaceHandler handler,
			String basePath) {
		this.receiveInfo.add(new ReceiveInfo(api, handler, basePath));
		if (dispatcher != null) {
			internalStartReceiving(api, handler, basePath);
		}
	}
	
	private void internalStartReceiving(Interface api, IInterfaceHandler handler, String basePath) {
		Object resource = InterfaceRestResourceFactory.build(api, this, handler);
        String path = UrlHelper.rebasePath(basePath, api.getPathTemplate());
        // remove all registrations for the given resource
    	dispatcher.getRegistry().removeRegistrations(resource.getClass(), path);
    	// add the singleton resource
		dispatcher.getRegistry().addSingletonResource(resource, path);
		logger.debug(String.format("Added singleton resource '%s' to resteasy registry.", path));
	}

	@Override
	public boolean isReceivingSupported() {
		return true;
	}

	@Override
	public boolean isProxy() {
		return false;
	}

    static final class ReceiveInfo {
        Interface api;
        IInterfaceHandler handler;
        String basePath;

        public ReceiveInfo(Interface api, IInterfaceHandler handler,
                String basePath) {
            this.api = api;
            this.handler = handler;
            this.basePath = basePath;
        }
    }
}
