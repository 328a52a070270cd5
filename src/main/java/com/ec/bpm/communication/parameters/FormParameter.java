/*
 * Carries one named value as a field of a URL-encoded form body. On the client side, apply sets
 * the content type header and refuses a body that already holds another content type or a non-map
 * object. It then adds the serialized value to the existing form map or to a new one, so several
 * form parameters of one request build up in a single body. On the receiving side, read takes the
 * first decoded form value. validate limits the parameter to interfaces using POST.
 */
package com.ec.bpm.communication.parameters;

import com.ec.bpm.communication.HttpMethod;
import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.InvalidDataConfigException;
import com.ec.bpm.communication.Parameter;
import com.ec.bpm.communication.RestRequest;

import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

import org.apache.log4j.Logger;
import org.jboss.resteasy.client.ClientRequest;

/**
 * Represents a URL form parameter.
 * 
 */
public class FormParameter extends Parameter
{
    public static final Logger log = Logger.getLogger(QueryParameter.class);
    
    public FormParameter(String name, Interface endpointInterface)
    {
        super(name, endpointInterface);
    }

    @Override
    public void apply(ClientRequest request, Object value)
    {
        request.header("Content-Type", "application/x-www-form-urlencoded");
        
        // Stops here rather than replacing a body that another parameter kind has already set with
        // a different content type.
        if (request.getBodyContentType() != null && request.getBodyContentType() != MediaType.APPLICATION_FORM_URLENCODED_TYPE)
        {
            throw new InvalidDataConfigException(
                    getEndpointInterface().getInfo(),
                    "Cannot apply value to parameter '%s', request body content type has been sat to '%s', which is not compatible with form parameters.",
                    getName(), request.getBodyContentType().getType(), MediaType.APPLICATION_FORM_URLENCODED_TYPE.getType());
        }
        
        // Form fields can only be added to a map body, so any other body object left by an earlier
        // parameter is reported instead of being overwritten.
        if (request.getBody() != null && !(request.getBody() instanceof MultivaluedMap))
        {
            throw new InvalidDataConfigException(
                    getEndpointInterface().getInfo(),
                    "Cannot apply value to parameter '%s', request body has already been sat using value of type '%s', which is not compatible with type '%s'.",
                    getName(), request.getBody().getClass().getName(), MultivaluedMap.class.getName());
        }
        
        @SuppressWarnings("unchecked")
        MultivaluedMap<String, Object> multivaluedMap;
        // Reusing the existing map keeps the values added by earlier form parameters; a new map is
        // created only for the first one.
        if (request.getBody() != null)
        {
            multivaluedMap = (MultivaluedMap<String, Object>) request.getBody();
        }
        else
        {
            multivaluedMap = new MultivaluedHashMap<String, Object>();
        }
        
        String valStr = serialize(value);
        // add appends rather than replaces, so two parameters with the same name give two values
        // under that name.
        multivaluedMap.add(getName(), valStr);
        // The body is set again on each call with the same map, which now also holds this
        // parameter.
        request.body(MediaType.APPLICATION_FORM_URLENCODED_TYPE, multivaluedMap);
        if (log.isTraceEnabled())
        {
            log.trace("Applied form parameter '" + getName() + " to request.");
        }
        
    }

    @Override
    public Object read(RestRequest request)
    {
        List<String> values = request.getDecodedFormParam(getName());
    	// Only the first value is used; when the name is absent, null is passed on to deserialize.
    	String valStr = ((values == null) ? null : values.get(0));
        return deserialize(valStr);
    }
    
    @Override
    public void validate()
    {
        // Only POST interfaces may carry form parameters, so any other method fails validation
        // with the parameter's name and class in the message.
        if (getEndpointInterface().getMethod() != HttpMethod.POST)
        {
            throw new InvalidDataConfigException(getEndpointInterface().getInfo(),
                    "Parameter \"%s\" of type \"%s\" is not valid for HTTP method \"%s\".", getName(),
                    this.getClass().getName(), getEndpointInterface().getMethod());
        }

    }
}
