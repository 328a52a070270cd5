/*
 * Binds a value to a named segment of the URL path template. apply fills the segment with the
 * value's text, or with an empty string for null, and accepts only built-in primitive types. read
 * parses the first path value back into the parameter's expected type. validate applies the same
 * primitive-type rule to that expected type.
 */
package com.ec.bpm.communication.parameters;

import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.InvalidDataConfigException;
import com.ec.bpm.communication.Parameter;
import com.ec.bpm.communication.RestRequest;
import com.ec.bpm.util.ObjectHelper;
import com.ec.bpm.util.Strings;

import java.util.List;

import org.apache.log4j.Logger;
import org.jboss.resteasy.client.ClientRequest;

/**
 * Represents a URL path parameter.
 *  
 */
public class PathParameter extends Parameter
{
    public static final Logger log = Logger.getLogger(PathParameter.class);

    public PathParameter(String name, Interface endpointInterface)
    {
        super(name, endpointInterface);
    }

    @Override
    public void apply(ClientRequest request, Object value)
    {
    	if (value == null)
    	{
    		// A null value still fills the segment, with an empty string.
    		request.pathParameter(this.getName(), "");
    	}
    	else
    	{
    		// The runtime class of the value is checked here, in addition to the expected type
    		// that validate checks.
    		if (!ObjectHelper.isBuiltInPrimitiveType(value.getClass()))
    		{
    			throw new InvalidDataConfigException(getEndpointInterface().getInfo(), "Parameter type '%s' is not allowed on path parameter, only Java primitive types are allowed.",
    					value.getClass());
    		}
	        String str = Strings.toString(value);
	        request.pathParameter(this.getName(), str);
    	}
        
        if (log.isTraceEnabled())
        {
            log.trace("Applied path parameter '" + this.getName() + " to request.");
        }
    }

    @Override
    public Object read(RestRequest request)
    {
        List<String> values = request.getPathParam(getName());
        // An empty list gives a null string to parse.
        String str = (values.size() == 0 ? null : values.get(0));
        // Unlike the other parameters, the value is parsed as a primitive of the expected type
        // rather than deserialized.
        return ObjectHelper.parsePrimitive(getExpectedType(), str, null);
    }

    @Override
    public void validate()
    {
    	if (!ObjectHelper.isBuiltInPrimitiveType(getExpectedType()))
		{
			throw new InvalidDataConfigException(getEndpointInterface().getInfo(), "Parameter type '%s' is not allowed on path parameter, only Java primitive types are allowed.",
					getExpectedType());
		}
    }
}
