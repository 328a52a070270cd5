package com.ec.bpm.infrastructure.web;

/**
 * <p>
 * <i>@ExceptionDescription('Client type is not supported by the operation')</i>
 * </p>
 */
public class ClientNotSupported extends ViewException {
    
    public ClientNotSupported( String clientType, String details )
    {
        // details follows after ". ", for example "Client 'x' not supported. reason".
        super("Client '" + clientType + "' not supported. " + details);
    }
    
     public ClientNotSupported( String clientType )
    {
        super("Client '" + clientType + "' not supported");
    }
}
