/*
 * Contract for named endpoint bindings: "bound" ones owned by this container and "known" ones
 * registered for other containers. It also covers sending messages over a known binding and adding
 * routers for messages that arrive.
 */
package com.ec.bpm.infrastructure.inbound;

import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.communication.EndpointManager;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.event.Message;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.util.model.MissingRequiredItem;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

public interface IInboundService extends IService
{
    Collection<EpBinding> bound();

    Collection<EpBinding> known();

    EpBinding bind(Endpoint endpoint, String name);

    void unbind(EpBinding binding);

    EpBinding addKnown(Endpoint endpoint, ContainerRef container, String name);

    Optional<EpBinding> getBound(String name);

    /**
     * Unlike getBound, this throws MissingRequiredItem carrying the name when no binding has that
     * name.
     */
    default EpBinding requireBound(String name)
    {
        return this.getBound(name).orElseThrow(() -> new MissingRequiredItem(name));
    }

    Collection<EpBinding> findKnown(UUID containerMainId, String name);

    Optional<EpBinding> getKnown(ContainerRef container, String name);

    Object send(EpBinding epBinding, Message message);

    EndpointManager endpointManager();

    void addRouter(IMessageRouter router);
}
