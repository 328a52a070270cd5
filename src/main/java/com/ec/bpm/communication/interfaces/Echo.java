package com.ec.bpm.communication.interfaces;

import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.communication.HttpMethod;
import com.ec.bpm.communication.IInterfaceHandler;
import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.InterfaceHandlers;
import com.ec.bpm.communication.annotations.ParameterSetter;
import com.ec.bpm.communication.annotations.PublishAsRest;
import com.ec.bpm.communication.annotations.SendAsQueryParameter;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

/**
 * API interface of service which echoes the message it receives.
 * 
 */
@PublishAsRest(path = "echo", method = HttpMethod.GET)
public class Echo
{
    /**
     * Represents an API interface configuration.
     */
    public static final Interface Api = Interface.compile(Echo.class);

    /**
     * The getter and the setter both bind this field to the "message" parameter name.
     */
    private Object message;

    public Echo()
    {
    }

    public Echo(Object message)
    {
        this.message = message;
    }

    @SendAsQueryParameter("message")
    public Object getMessage()
    {
        return message;
    }

    @ParameterSetter("message")
    public void setMessage(Object message)
    {
        this.message = message;
    }

    /**
     * Server-side handler; it returns the received message itself as the response value.
     */
    public static class Handler implements IInterfaceHandler
    {
        @Override
        public Object handle(Endpoint receivingEp, Interface callingApi,
                MultivaluedMap<String, String> attributes, Object data)
        {
            // A request without data yields null rather than failing the not-null check below.
            if (data == null) return null;

            // Runs before the cast so the data type is checked first.
            InterfaceHandlers.ensureDataType(callingApi, data);
            Echo greetings = (Echo) data;
            Object message = greetings.getMessage();
            // Data that is present but has no message is reported as an error, unlike null data.
            InterfaceHandlers.ensureNotNull(callingApi, message, "Message not provided.");
            return message;
        }
    }

    /**
     * Invokes Echo API on remote machine using provided endpoint.
     * 
     * @param ep
     *            Endpoint used to invoke the service.
     * @param message
     *            Message to be echoed by the service.
     * @return Echoed message.
     */
    public static String invoke(Endpoint ep, String message)
    {
        // The cast assumes the remote side returns the echoed message as a String.
        return (String) ep.send(Api, new Echo(message));
    }

    /**
     * Publishes the service using given endpoint.
     * 
     * @param ep
     *            Endpoint to be used to publish the service.
     */
    public static void publish(Endpoint ep)
    {
        ep.startReceiving(Api, new Handler());
    }

    /**
     * Invokes Echo API locally.
     * 
     * @param message
     *            Message to be echoed by the service.
     * @return Normal return value from the service.
     */
    public static Object invokeLocal(String message)
    {
        // Calls the handler directly, with no endpoint and empty attributes; Handler never reads
        // either of them.
        return new Handler().handle(null, Api, new MultivaluedHashMap<String, String>(), new Echo(message));
    }
}
