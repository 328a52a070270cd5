/*
 * Callback that turns one incoming request on an interface into a result.
 */
package com.ec.bpm.communication;

import javax.ws.rs.core.MultivaluedMap;

/**
 * JAXRS资源接口处理器
 */
public interface IInterfaceHandler {

    Object handle(Endpoint self, Interface endpointInterface, MultivaluedMap<String, String> attributes, Object data);
}
