package com.ec.bpm.communication;

/**
 *
 * Use this exception to describe the issues on handling an invocation request.
 *
 */
public class CannotHandleInvocation extends InterfaceException {

   /**
    * Wraps the failure raised while handling an invocation on the given interface.
    */
   public CannotHandleInvocation(InterfaceInfo interfaceInfo, Throwable cause) {
      super(interfaceInfo, cause);
   }
}
