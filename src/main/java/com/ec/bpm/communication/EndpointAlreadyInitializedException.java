/*
 * Thrown by Endpoint.init when an endpoint is initialized a second time. Its four constructors
 * match EndpointException's and pass their arguments straight through, including an optional
 * detail format with arguments.
 */
package com.ec.bpm.communication;

public class EndpointAlreadyInitializedException extends EndpointException {

   public EndpointAlreadyInitializedException(EndpointInfo endpointInfo) {
      super(endpointInfo);
   }

   public EndpointAlreadyInitializedException(EndpointInfo endpointInfo, String details, Object... obj) {
      super(endpointInfo, details, obj);
   }

   public EndpointAlreadyInitializedException(EndpointInfo endpointInfo, Throwable cause) {
      super(endpointInfo, cause);
   }

   public EndpointAlreadyInitializedException(EndpointInfo endpointInfo, Throwable cause, String details, Object... obj) {
      super(endpointInfo, cause, details, obj);
   }

}
