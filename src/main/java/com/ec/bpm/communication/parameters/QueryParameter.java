/*
 * Sends one value as a named query string parameter and reads it back. apply adds the serialized
 * value under the parameter's name. read takes the first value, or null when the name is missing
 * or has no values, and deserializes it as the property. validate accepts every HTTP method.
 */
package com.ec.bpm.communication.parameters;

import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.Parameter;
import com.ec.bpm.communication.RestRequest;

import java.util.List;

import org.apache.log4j.Logger;
import org.jboss.resteasy.client.ClientRequest;

/**
 * Represents a URL query parameter.
 * 
 */
public class QueryParameter extends Parameter
{
    public static final Logger log = Logger.getLogger(QueryParameter.class);

    public QueryParameter(String name, Interface endpointInterface)
    {
        super(name, endpointInterface);
    }

    @Override
    public void apply(ClientRequest request, Object value)
    {
        String valStr = serialize(value);
        request.queryParameter(this.getName(), valStr);
        if (log.isTraceEnabled())
        {
            log.trace("Applied query parameter '" + this.getName() + " to request.");
        }
    }

    @Override
    public Object read(RestRequest request)
    {
        List<String> values = request.getQueryParam(getName());
        String str = ((values == null) || (values.size() == 0) ? null : values.get(0));
        // deserializeProperty turns the text back into the value, whereas the form, map and
        // multipart parameters call deserialize.
        return deserializeProperty(str);
    }

    @Override
    public void validate()
    {
        // Always valid	
    }

}
