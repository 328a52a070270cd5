package com.ec.bpm.communication;

import javax.ws.rs.core.UriBuilder;

/**
 * UriBuilder that can replace one path template parameter per call, with optional encoding of the
 * value.
 */
public abstract class BpmUriBuilder extends UriBuilder {

   /**
    * Substitutes a single path parameter in one method call.
    *
    * @param name  the name of the path param
    * @param value the path segment value
    * @param encode the pathSegment String is encoded, if it not already encoded, then it is encoded.
    */
   public abstract BpmUriBuilder substitutePathParam(final String name, final Object value, boolean encode);

}
