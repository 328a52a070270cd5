package com.ec.bpm.infrastructure.inbound;

import com.ec.bpm.infrastructure.event.Message;

/**
 * Routers are tried in the order they were added. Returning null passes the message on to the next
 * router.
 */
public interface IMessageRouter {
	/**
	 * Routes an inbound message to the respective message subscription
	 * 
	 * @param message Inbound message to be routed
	 * @return Response coming from the recipient subscription
	 */
	InboundMessageResponse route(InboundMessageScope scope, Message message);
}
