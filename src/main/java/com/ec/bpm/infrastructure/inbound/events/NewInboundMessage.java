/*
 * Event pairing a binding with a Message received through it; the binding's container becomes the
 * event's container.
 */
package com.ec.bpm.infrastructure.inbound.events;

import com.ec.bpm.infrastructure.event.Message;
import com.ec.bpm.infrastructure.inbound.EpBinding;

public class NewInboundMessage extends CommunicationEvent
{
    private final Message message;

    public NewInboundMessage(EpBinding binding, Message message)
    {
        super(binding);
        this.message = message;
    }

    public Message message()
    {
        return message;
    }
}
