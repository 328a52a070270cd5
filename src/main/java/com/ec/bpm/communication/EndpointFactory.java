/*
 * Abstract factory that builds an Endpoint from its EndpointInfo description.
 */
package com.ec.bpm.communication;

public abstract class EndpointFactory {

   public abstract Endpoint create(EndpointInfo endpointInfo);
}
