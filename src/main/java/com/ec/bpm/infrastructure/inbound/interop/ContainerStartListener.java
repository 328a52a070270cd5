/*
 * Ties a replica container's life to the web app's life. On start it builds the container's ref
 * from context parameters, gets or creates the container, initialises it from system configuration
 * and registers its services in the root service manager. On shutdown it closes and removes the
 * same container. The ref field carries that identity between the two callbacks, so
 * contextDestroyed depends on contextInitialized having assigned it first.
 */
package com.ec.bpm.infrastructure.inbound.interop;

import com.ec.bpm.infrastructure.api.impl.server.DataMessageRouter;
import com.ec.bpm.infrastructure.api.impl.server.DomainMessageRouter;
import com.ec.bpm.infrastructure.api.impl.server.IdentityMessageRouter;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.data.impl.inmem.MetaStoreInMemory;
import com.ec.bpm.infrastructure.data.impl.inmem.RelationStoreInMemory;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.domain.QueryService;
import com.ec.bpm.infrastructure.identity.IUserManager;
import com.ec.bpm.infrastructure.inbound.IInboundService;
import com.ec.bpm.infrastructure.inbound.InboundService;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.stubs.PropertiesUserManager;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Creates, initialises and configures the container that {@link ResteasyEndpointServlet} binds
 * its endpoint into, and closes it with the web app.
 * <p>
 * Context parameters: container_main_id (required) and container_name.
 */
public class ContainerStartListener implements ServletContextListener
{
	private ContainerRef ref;

	@Override
	public void contextInitialized(ServletContextEvent event)
	{
		ServletContext context = event.getServletContext();
		// UUID.fromString throws IllegalArgumentException when container_main_id is not a UUID,
		// and NullPointerException when the parameter is absent, so the web app fails to start.
		ref = ContainerRef.ofReplica(UUID.fromString(context.getInitParameter("container_main_id")),
				context.getInitParameter("container_name"));
		Container container = ContainerManager.instance().getOrCreate(ref);
		container.init(GeneralConfiguration.fromSystem());
		container.config(scope -> {
			IServiceManager services = scope.configService().rootServiceManager();
			// The inbound service gets its data, identity and domain routers before it is
			// registered.
			InboundService inbound = new InboundService(ref);
			inbound.addRouter(new DataMessageRouter());
			inbound.addRouter(new IdentityMessageRouter());
			inbound.addRouter(new DomainMessageRouter());
			// Each service is registered under the interface it is looked up by, e.g.
			// InboundService under IInboundService.
			services.register(inbound, IInboundService.class);
			services.register(new MetaStoreInMemory(), IMetaStore.class);
			services.register(new RelationStoreInMemory(), IRelationStore.class);
			services.register(new QueryService(), IQueryService.class);
			services.register(new PropertiesUserManager(), IUserManager.class);
		});
	}

	@Override
	public void contextDestroyed(ServletContextEvent event)
	{
		// Uses the ref saved at start; if contextInitialized stopped before assigning it, ref is
		// still null here.
		ContainerManager.instance().closeAndRemove(ref);
	}
}
