package com.ec.bpm.infrastructure.inbound.interop;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.util.PropertyAccessor;

import java.net.URL;
import java.util.UUID;
import java.util.function.BiFunction;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web app of src/main/webapp served by Jetty on 127.0.0.1 with an ephemeral port, and a client
 * container connected to it as {@link ExampleClient} connects.
 */
public class WebAppServer implements AutoCloseable {

	/**
	 * Identifier passed to ExampleClient.connect and used again by server() to look up the
	 * container.
	 */
	public static final UUID MainId = UUID.fromString("6d1f0c3e-2b7a-4c59-9e8f-3a1b2c4d5e6f");

	private final Server server = new Server();
	public final URL endpointUrl;
	public final Container client;

	public WebAppServer() throws Exception {
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		// Opening binds the socket now, so getLocalPort below returns the actual bound port
		// instead of a not-yet-open value.
		connector.open();
		endpointUrl = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/ecbpm/endpoint/");
		System.setProperty("ecbpm.endpoint_root_url", endpointUrl.toString());
		WebAppContext app = new WebAppContext("src/main/webapp", "/ecbpm");
		// Loads classes from the test classpath first, so the web app and this test share one
		// ContainerManager, which server() relies on.
		app.setParentLoaderPriority(true);
		// Makes server.start() throw when the web app fails to start, instead of serving an
		// unavailable context.
		app.setThrowUnavailableOnStartupException(true);
		server.setHandler(app);
		server.start();
		client = ExampleClient.connect(endpointUrl, MainId, "admin", "admin");
	}

	public Container server() {
		return ContainerManager.instance().require(MainId);
	}

	public <T> T onClient(BiFunction<com.ec.bpm.infrastructure.app.AppScope, PropertyAccessor, T> fn) {
		// Adapts fn to the function type client.run takes and passes empty properties; run's
		// Object result is cast to T.
		return (T) client.run(fn::apply, PropertyAccessor.empty());
	}

	@Override
	public void close() throws Exception {
		// The client container is closed and removed while its server is still up.
		ContainerManager.instance().closeAndRemove(client.ref());
		server.stop();
	}
}
