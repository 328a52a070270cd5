/*
 * Keeps two registries of endpoint bindings under one EndpointManager: names bound by this
 * container, and (container, name) pairs known for other containers. Binding a name or adding a
 * known entry registers the endpoint and posts an event. The BindingAvailable event reaches
 * publishMsgInterface, which makes the endpoint receive InboundMessage. Received messages go to
 * route, which asks the routers in order until one answers. send checks that a binding is known
 * and delivers through its endpoint.
 */
package com.ec.bpm.infrastructure.inbound;

import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.communication.EndpointManager;
import com.ec.bpm.communication.IInterfaceHandler;
import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.InterfaceHandlers;
import com.ec.bpm.infrastructure.app.IAppScheduler;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Message;
import com.ec.bpm.infrastructure.inbound.events.BindingAvailable;
import com.ec.bpm.infrastructure.inbound.events.BindingRemoved;
import com.ec.bpm.infrastructure.inbound.events.KnownBindingAvailable;
import com.ec.bpm.infrastructure.inbound.ex.BindingExists;
import com.ec.bpm.infrastructure.inbound.ex.InvalidBinding;
import com.ec.bpm.infrastructure.inbound.ex.MessageTypeNotSupported;
import com.ec.bpm.infrastructure.inbound.ex.SendMessageFailed;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.Pair;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

/**
 * Service providing management of endpoints for communication with other ECBPM
 * containers.
 */
public class InboundService extends ServiceBase implements IInboundService
{
	/**
	 * Built once from InboundMessage's annotations and shared by sending and receiving, so both
	 * sides agree on path, method and form parameter.
	 */
	private static final Interface CompiledInterface = Interface.compile(InboundMessage.class);

	private final EndpointManager epManager;
	private final Map<String, EpBinding> bound;
	/**
	 * Keyed by container and name, so the same name can be known once for each container.
	 */
	private final Map<Pair<ContainerRef, String>, EpBinding> known;
	private final ContainerRef container;
	/**
	 * A concurrent queue, so routers can be added while route iterates; iteration follows
	 * insertion order.
	 */
	private final Queue<IMessageRouter> routers;

	public InboundService(ContainerRef container)
	{
		Guard.argNotNull("container", container);
		this.container = container;
		this.epManager = new EndpointManager();
		this.bound = new HashMap<>();
		this.known = new HashMap<>();
		this.routers = new ConcurrentLinkedQueue<>();
	}

	@Override
	protected void init()
	{
		super.init();
		// Registers this object's @Accepts handlers, which is how publishMsgInterface receives
		// BindingAvailable events.
		currentScope().messageDispatcher().registerAll(this);
	}

	@Override
	public void close()
	{
		// Closes the shared endpoint manager first, then empties both registries and the router
		// queue.
		epManager.close();
		bound.clear();
		known.clear();
		routers.clear();
	}

	@Override
	public Collection<EpBinding> bound()
	{
		return Collections.unmodifiableCollection(bound.values());
	}

	@Override
	public Collection<EpBinding> known()
	{
		return Collections.unmodifiableCollection(known.values());
	}

	@Override
	public EpBinding bind(Endpoint endpoint, String name)
	{
		Guard.argNotNull("endpoint", endpoint);
		Guard.argNotEmpty("name", name);

		// The binding always carries this service's own container, which unbind later checks.
		EpBinding binding = new EpBinding(name, endpoint.getInfo(), container);

		synchronized (bound)
		{
			// The check and both inserts share one lock, so a duplicate name raises BindingExists
			// and leaves the manager untouched.
			if (bound.containsKey(name))
			{
				throw new BindingExists(binding);
			}
			epManager.add(endpoint);
			bound.put(name, binding);
		}
		// Posted outside the lock; its handler starts the endpoint receiving inbound messages.
		post(new BindingAvailable(binding));
		return binding;
	}

	@Override
	public void unbind(EpBinding binding)
	{
		Guard.argNotNull("binding", binding);

		synchronized (bound)
		{
			// The name must be bound here and the binding must name this container, otherwise
			// InvalidBinding is thrown.
			if (!bound.containsKey(binding.name()) ||
					!container.equals(binding.container()))
			{
				throw new InvalidBinding(binding);
			}
			Endpoint ep = epManager.require(binding.endPoint().getId());
			epManager.remove(ep);
			bound.remove(binding.name());
		}

		post(new BindingRemoved(binding));
	}

	@Override
	public EpBinding addKnown(Endpoint endpoint, ContainerRef container, String name)
	{
		Guard.argNotNull("endpoint", endpoint);
		Guard.argNotNull("container", container);
		Guard.argNotEmpty("name", name);

		EpBinding binding = new EpBinding(name, endpoint.getInfo(), container);
		// For example, "orders" may be known once for each of two containers, but adding it twice
		// for one container raises BindingExists.
		Pair<ContainerRef, String> key = new Pair<>(container, name);

		synchronized (known)
		{
			if (known.containsKey(key))
			{
				throw new BindingExists(binding);
			}
			epManager.add(endpoint);
			known.put(key, binding);
		}

		post(new KnownBindingAvailable(binding));
		return binding;
	}

	@Override
	public Optional<EpBinding> getBound(String name)
	{
		return Optional.ofNullable(bound.get(name));
	}

	@Override
	public Collection<EpBinding> findKnown(UUID containerMainId, String name)
	{
		// Linear scan that compares the key container's main id as a string with
		// containerMainId.toString() and the name exactly, returning every match.
		return known.entrySet()
				.stream()
				.filter(kv -> kv.getKey().first().mainIdStr().equals(containerMainId.toString()) &&
						kv.getKey().second().equals(name))
				.map(kv -> kv.getValue())
				.collect(Collectors.toList());
	}

	@Override
	public Optional<EpBinding> getKnown(ContainerRef container, String name)
	{
		return Optional.ofNullable(known.get(new Pair<>(container, name)));
	}

	@Override
	public Object send(EpBinding binding, Message message)
	{
		Guard.argNotNull("binding", binding);
		Guard.argNotNull("message", message);

		// The binding must be in the known registry under its container and name, otherwise
		// InvalidBinding is thrown before any endpoint lookup.
		this.getKnown(binding.container(), binding.name())
				.orElseThrow(() -> new InvalidBinding(binding));

		Endpoint ep = epManager.require(binding.endPoint().getId());

		// Runs in the sandbox under an OutboundMessageScope; the response's data, not its wrapper,
		// becomes the result.
		return this.sandbox()
				.execute(new OutboundMessageScope(binding, message), scope -> {
					try
					{
						// Any failure is wrapped in SendMessageFailed. That includes a null
						// response or one of another type, because the cast and response.data()
						// sit inside the try.
						InboundMessageResponse response = (InboundMessageResponse) ep.send(CompiledInterface,
								new InboundMessage(message));
						return response.data();
					} catch (Throwable t)
					{
						throw new SendMessageFailed(binding, message, t);
					}
				});
	}

	@Override
	public EndpointManager endpointManager()
	{
		return this.epManager;
	}

	/**
	 * Add a router that routes inbound messages
	 * 
	 * @param router An instance of {@link IMessageRouter}
	 */
	@Override
	public void addRouter(IMessageRouter router)
	{
		Guard.argNotNull("router", router);
		routers.add(router);
	}

	@Accepts(BindingAvailable.class)
	protected void publishMsgInterface(BindingAvailable event)
	{
		Endpoint endpoint = epManager.require(event.binding()
				.endPoint()
				.getId());

		IAppScheduler appScheduler = requireService(IAppScheduler.class);

		// Skips the handler when the endpoint already receives the interface, so the handler is
		// registered only once per endpoint.
		if (!endpoint.isReceiving(CompiledInterface))
		{
			IInterfaceHandler inboundMessageHandler = (receivingEp, callingApi, attributes, data) -> {
				InterfaceHandlers.ensureDataType(callingApi, data);
				return route(((InboundMessage) data).getMessage());
			};

			endpoint.startReceiving("/", CompiledInterface, inboundMessageHandler);
		}
	}

	/**
	 * Returns the first non-null router response. For example, with routers A then B, if A returns
	 * null and B answers, B's response is returned.
	 */
	protected InboundMessageResponse route(Message message)
	{
		return this.sandbox()
				.execute(
						new InboundMessageScope(message),
						subScope -> {
							for (IMessageRouter router : this.routers)
							{
								InboundMessageResponse response = router.route(subScope, message);
								if (response != null)
								{
									return response;
								}
							}
							// No router answered, which includes the case where none were added.
							throw new MessageTypeNotSupported(message.getClass());
						});

	}
}
