/*
 * Shared base for the RESTEasy endpoints that turns failed HTTP responses into exceptions.
 * Subclasses call checkResponseStatus before decoding a response, and it returns normally only for
 * families other than redirection, client error and server error.
 */
package com.ec.bpm.communication.resteasy;

import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.InterfaceHandlerException;
import com.ec.bpm.communication.RemoteEndpointNotFound;
import com.ec.bpm.communication.RemoteInterfaceInvocationException;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.util.Strings;

import java.net.URL;

import org.jboss.resteasy.client.ClientResponse;

public abstract class ResteasyEndpointBase extends Endpoint {

	protected ResteasyEndpointBase(String id, URL rootUrl) {
		super(id, rootUrl);
	}

	protected void checkResponseStatus(Interface api, Object command,
			ClientResponse<?> clientResponse) {

		boolean serverException = false;
		String message = null;
		InterfaceHandlerException exception = null;

		// The 3xx, 4xx and 5xx families mark the call as failed; other families fall to the
		// default.
		switch (clientResponse.getResponseStatus().getFamily()) {

		case REDIRECTION:
			serverException = true;
			break;

		case CLIENT_ERROR:
			serverException = true;
			break;

		case SERVER_ERROR:
			serverException = true;
			break;

		default:
			break;
		}

		// 404 is checked first, so a missing resource raises RemoteEndpointNotFound without
		// decoding the body.
		if (clientResponse.getResponseStatus().getStatusCode() == 404) {
			throw new RemoteEndpointNotFound(getInfo());
		}

		if (serverException) {
			Object responseData;
			try {
				responseData = api.getResponseData(clientResponse);
			} catch (Throwable e) {
				throw new RemoteInterfaceInvocationException(api.getInfo(),
						null, e);
			}
			// An ExceptionDoc body becomes the remote exception; any other body is reported by its
			// family name and text.
			if (responseData instanceof ExceptionDoc) {
				throw new RemoteInterfaceInvocationException(api.getInfo(),
						(ExceptionDoc) responseData);
			}
			throw new RemoteInterfaceInvocationException(api.getInfo(),
					String.format(
							"Server returned status %s with message '%s'.",
							clientResponse.getResponseStatus().getFamily()
									.name(), Strings.toString(responseData)));
		}
	}
}
