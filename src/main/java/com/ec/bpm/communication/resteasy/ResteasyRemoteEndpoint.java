/*
 * Sends interface calls to an external REST server over the network; it acts as a proxy and cannot
 * receive. _send builds the target URI from the command's URL parameters and gets a request from a
 * RequestFactory that holds the credentials and is created on first use. It executes the request,
 * checks and decodes the response, then releases the connection and closes the request's executor.
 * Failures along the way are wrapped in an EndpointException carrying this endpoint's info.
 */
package com.ec.bpm.communication.resteasy;

import com.ec.bpm.communication.EndpointException;
import com.ec.bpm.communication.IInterfaceHandler;
import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.ReceivingNotSupportedException;
import com.ec.bpm.util.Guard;

import java.net.URI;
import java.net.URL;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.jboss.resteasy.client.ClientRequest;
import org.jboss.resteasy.client.ClientResponse;

/**
 * Remote endpoint implementation for Resteasy. This class is only for sending
 * commands to an external server.
 */
public class ResteasyRemoteEndpoint extends ResteasyEndpointBase {

	protected final static Logger logger = Logger
			.getLogger(ResteasyRemoteEndpoint.class);

	private final String userName;
	private final String password;
	/**
	 * Created once by getRequestFactory and then shared by all sends; volatile so the unlocked
	 * read there sees a fully built instance.
	 */
	private volatile RequestFactory requestFactory;
	private volatile Object requestFactorySyncObj = new Object();

	public ResteasyRemoteEndpoint(String id, URL rootUrl, String userName,
			String password) {
		super(id, rootUrl);
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected void doInit() {
	}

	@Override
	protected void doClose() {
	}

	private RequestFactory getRequestFactory() {

		// fast check without locking
		if (requestFactory != null) {
			return requestFactory;
		}

		// prevent synchronization overhead if already created
		synchronized (requestFactorySyncObj) {

			// double-lock
			if (requestFactory != null) {
				return requestFactory;
			}

			// Only the first thread to take the lock creates the factory; later threads find it
			// already set by the second check.
			requestFactory = new RequestFactory(this, userName,
					password, 30);
		}

		return requestFactory;
	}

	@Override
	protected Object _send(Interface api, Object data) {

		// A null command is rejected before any request is built.
		Guard.argNotNull("data", data);
		Object result;
		ClientRequest request = null;
		try {
			request = createRequest(api, data);
			// Null responses are allowed here, so a reply that decodes to null is returned as null
			// instead of failing.
			result = executeRequest(api, data,
					true, request);
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Interface '%s' invoked successfully.", api.getName()));
			}
		} catch (Throwable t) {
			throw new EndpointException(getInfo(), t, "Sending data to interface '%s' failed. ", api.getName());
		} finally {
			// The executor is closed whatever the outcome; a failure while closing is ignored so
			// it cannot replace the result or the original exception.
			if (request != null) {
				try {
					request.getExecutor().close();
				} catch (Throwable e) {
				}
			}
		}
		return result;
	}

	@Override
	protected void _startReceiving(Interface api, IInterfaceHandler handler, String basePath) {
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

	private Object executeRequest(Interface api, Object data, boolean allowNullReturnValue, ClientRequest request) {

		Object response = null;
		ClientResponse<?> clientResponse = null;
		try {
			clientResponse = request.execute();
		} catch (Throwable t) {
			// releaseConnection swallows its own failures, so the execute error is the one
			// reported.
			releaseConnection(clientResponse);
			throw new EndpointException(getInfo(), t, "Failed to get data from REST server.");
		}
		try {
			if (clientResponse != null) {
				checkResponseStatus(api, data, clientResponse);
				response = api.getResponseData(clientResponse);
			}
		}
		finally {
			// The connection is released even when the status check throws, so failed responses do
			// not keep holding it.
			releaseConnection(clientResponse);
		}
		if (response == null && !allowNullReturnValue) {
			throw new EndpointException(getInfo(), "Nothing returned from REST Server.");
		}
		return response;
	}

	private void releaseConnection(ClientResponse<?> clientResponse) {
		try {
			clientResponse.releaseConnection();
		} catch (Throwable e) {

		}
	}

	private ClientRequest createRequest(Interface api, Object command) {
		ClientRequest request = null;

		try {
			// The path placeholders are filled from the command's path parameters. toASCIIString
			// percent-encodes any non-ASCII characters in the built URI.
			URI url = api.buildUri(Arrays.stream(api.getUrlParameters())
					.map(p -> api.readParameter(p.getParameterName(), command)).toArray()).build();
			request = newRequest(url.toASCIIString());
			api.fillRequest(command, request);
		} catch (Exception e) {
			throw new EndpointException(getInfo(), e, "The request cannot be created.");
		}
		return request;
	}

	/**
	 * Create a new request for the REST-call
	 * 
	 * @param relativeRestPath
	 *            rest call, related to the BASE-URI
	 */
	private ClientRequest newRequest(String relativeRestPath) {
		return getRequestFactory().createRequest(relativeRestPath);
	}
}
