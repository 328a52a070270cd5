package com.ec.bpm.infrastructure.inbound.interop;

import com.ec.bpm.Ref;
import com.ec.bpm.communication.resteasy.ResteasyRemoteEndpoint;
import com.ec.bpm.infrastructure.api.impl.client.MetaStoreMessageBased;
import com.ec.bpm.infrastructure.api.impl.client.RelationStoreMessageBased;
import com.ec.bpm.infrastructure.api.impl.client.UserManagerMessageBased;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.identity.IUserManager;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.infrastructure.inbound.IInboundService;
import com.ec.bpm.infrastructure.inbound.InboundService;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.net.URL;
import java.util.UUID;

/**
 * Example client of the server web app: its own container knows the server's endpoint, writes
 * meta through it, reads it back and asks for a user's groups.
 * <p>
 * Arguments: server endpoint URL, server container main id, user name and password.
 */
public class ExampleClient
{
	public static final String ServerEndpointName = "server_ep";

	public static void main(String[] args) throws Exception
	{
		Container client = connect(new URL(args[0]), UUID.fromString(args[1]), args[2], args[3]);
		client.run((scope, a) -> {
			Ref owner = Ref.ofFullId("example", "order-1");
			IMetaStore meta = scope.services().require(IMetaStore.class);
			meta.persist(owner, null, PropertyAccessor.build("state", "approved", "amount", "42"));
			System.out.println("Meta of " + owner + ": " + meta.get(new RefCollection<>(owner)).get(owner));
			UserPrincipal user = new UserPrincipal(args[2]);
			System.out.println("Groups of " + user.principalId() + ": "
					+ scope.services().require(IUserManager.class).getGroups(user));
			return null;
		}, PropertyAccessor.empty());
		ContainerManager.instance().closeAndRemove(client.ref());
	}

	/**
	 * Creates a client container whose meta store, relation store and user manager forward to the
	 * server container behind the given endpoint URL.
	 */
	public static Container connect(URL url, UUID serverMainId, String user, String password)
	{
		Container client = ContainerManager.instance().getOrCreate(ContainerRef.create("client"));
		client.init(GeneralConfiguration.fromSystem());
		client.config(scope -> {
			IServiceManager services = scope.configService().rootServiceManager();
			services.register(new InboundService(client.ref()), IInboundService.class);
			services.register(new MetaStoreMessageBased(serverMainId, ServerEndpointName), IMetaStore.class);
			services.register(new RelationStoreMessageBased(serverMainId, ServerEndpointName), IRelationStore.class);
			services.register(new UserManagerMessageBased(serverMainId, ServerEndpointName), IUserManager.class);
		});
		client.run((scope, a) -> scope.services().require(IInboundService.class).addKnown(
				new ResteasyRemoteEndpoint("server", url, user, password),
				ContainerRef.ofReplica(serverMainId, "server"), ServerEndpointName), PropertyAccessor.empty());
		return client;
	}
}
