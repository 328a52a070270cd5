package com.ec.bpm.communication.resteasy;

import com.ec.bpm.communication.UrlHelper;
import com.ec.bpm.util.Strings;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.jboss.resteasy.client.ClientRequest;
import org.jboss.resteasy.client.core.executors.ApacheHttpClient4Executor;

/**
 * Creates requests against the root URL of a remote endpoint, carrying basic credentials. All
 * requests share one pooled HTTP client; each gets its own executor, so closing a request's
 * executor leaves the shared client open.
 */
public class RequestFactory {

	private final ResteasyRemoteEndpoint endpoint;
	private final String authorization;
	private final HttpClient httpClient;

	/**
	 * @param timeout Connect and read timeout in seconds.
	 */
	public RequestFactory(ResteasyRemoteEndpoint endpoint, String userName, String password, int timeout) {
		this.endpoint = endpoint;
		this.authorization = userName == null ? null : "Basic " + Base64.getEncoder()
				.encodeToString((userName + ":" + Strings.nullDef(password)).getBytes(StandardCharsets.UTF_8));
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
		HttpConnectionParams.setSoTimeout(params, timeout * 1000);
		this.httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
	}

	/**
	 * @param relativePath Path and query relative to the endpoint's root URL.
	 */
	public ClientRequest createRequest(String relativePath) {
		String url = UrlHelper.fixUrlSlashes(endpoint.getRootUrl().toExternalForm()) + relativePath.replaceFirst("^/+", "");
		ClientRequest request = new ClientRequest(url, new ApacheHttpClient4Executor(httpClient));
		if (authorization != null) {
			request.header("Authorization", authorization);
		}
		return request;
	}
}
