/*
 * On servlet startup, this creates one ResteasyLocalEndpoint attached to the RESTEasy dispatcher.
 * It then binds that endpoint in each container found for the main container id, through that
 * container's IInboundService. The resulting bindings are kept per container reference, so that
 * destroy can unbind each one in its own container. The endpoint URL comes from an init parameter
 * that may refer to a system property.
 */
package com.ec.bpm.infrastructure.inbound.interop;

import com.ec.bpm.communication.resteasy.ResteasyLocalEndpoint;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.inbound.EpBinding;
import com.ec.bpm.infrastructure.inbound.IInboundService;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.jboss.resteasy.plugins.server.servlet.HttpServletDispatcher;

/**
 * <p>
 * Servlet to receive requests and bind them as a local endpoint to the containers of the main container id.
 * <p>
 * Init-parameters:
 * <ul>
 * <li>endpoint_id - is an id of this specific endpoint. Defaults to 'servlet_ep_' followed by the servlet name.
 * <li>endpoint_root_url - endpoint url; a value of the form '${name}' is read from the system property 'name'.
 * <li>container_main_id - id of the main container which is running servlet. Required.
 * </ul>
 */
public class ResteasyEndpointServlet extends HttpServletDispatcher
{
	private static final Logger log = Logger.getLogger(ResteasyEndpointServlet.class);
	private ResteasyLocalEndpoint endpoint;	
	/**
	 * Filled by init and read by destroy; keying by container reference lets destroy look each
	 * container up again before unbinding.
	 */
	private Map<ContainerRef, EpBinding> bindings = new HashMap<>();

	@Override
	public void init(ServletConfig servletConfig) throws ServletException
	{
		super.init(servletConfig);
		log.debug(String.format("Initializing servlet endpoint '%s'...", servletConfig.getServletName()));

		// A null or empty endpoint_id falls back to the servlet name, e.g. servlet 'rest' gives
		// 'servlet_ep_rest'.
		String id = Strings.isNullOrEmpty(servletConfig.getInitParameter("endpoint_id")) ? "servlet_ep_" + servletConfig.getServletName()
				: servletConfig.getInitParameter("endpoint_id");
		
		String containerMainId = Optional.ofNullable(servletConfig.getInitParameter("container_main_id"))
				.orElseThrow(() -> new IllegalStateException("Required parameter 'container_main_id' not provided"));
		
		// UUID.fromString throws IllegalArgumentException on a malformed id, which fails init
		// before any endpoint exists.
		Collection<Container> containers = ContainerManager.instance().find(UUID.fromString(containerMainId));

		endpoint = new ResteasyLocalEndpoint(id, getRootUrl(servletConfig));
		endpoint.bind(getDispatcher());

		for (Container container : containers)
		{
			// The lambda runs through the container; the IInboundService is taken from the scope
			// it receives, and its bind result is stored.
			EpBinding binding = (EpBinding) container.run((scope, args) -> {
				IInboundService inbound = scope.services().require(IInboundService.class);
				return inbound.bind(endpoint, id);
			}, PropertyAccessor.empty());
			bindings.put(container.ref(), binding);
		}
	}

	private URL getRootUrl(ServletConfig servletConfig) throws ServletException
	{
		String rootUrl = servletConfig.getInitParameter("endpoint_root_url");
		// A missing parameter stays null, and new URL rejects null or empty text as malformed,
		// which surfaces as ServletException.
		rootUrl = resolve(rootUrl);
		try
		{
			return new URL(rootUrl);
		}
		catch (MalformedURLException e)
		{
			throw new ServletException(String.format("Cannot get endpoint url from string '%s'.", rootUrl), e);
		}
	}

	private String resolve(String val)
	{
		if (Strings.isNullOrEmpty(val))
			return val;

		// Only a whole-value placeholder is resolved, e.g. '${ep.url}' reads property 'ep.url'; an
		// unset property gives an empty string.
		if (val.startsWith("${") && val.endsWith("}"))
		{
			String sysProperty = val.substring(2, val.length() - 1);
			return System.getProperty(sysProperty, "");
		}
		else
		{
			return val;
		}
	}

	@Override
	public void destroy()
	{
		super.destroy();
		// endpoint is still null when init failed before creating it, and then nothing is unbound.
		if (endpoint != null)
		{
			for (Map.Entry<ContainerRef, EpBinding> binding : bindings.entrySet())
			{
				// Containers the manager no longer knows are skipped, so their bindings are left
				// as they are.
				ContainerManager.instance().get(binding.getKey())
					.ifPresent(c -> c.run((scope, args) -> {
						IInboundService inbound = scope.services().require(IInboundService.class);
						inbound.unbind(binding.getValue());
						return null;
					}, PropertyAccessor.empty())
					);
			}
		}
	}
}
