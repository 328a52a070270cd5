/*
 * Base for a named interface parameter: apply writes a value into an outgoing client request, and
 * read takes it back out of an incoming RestRequest, with subclasses deciding where the value
 * lives. Values travel as JSON through JsonUtility. deserializeProperty additionally checks the
 * decoded value against the type given to setExpectedType, so that setter must be called before
 * deserializeProperty is used.
 */
package com.ec.bpm.communication;

import com.ec.bpm.util.serialization.JsonUtility;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jboss.resteasy.client.ClientRequest;

public abstract class Parameter
{
    private String name;
    private Class<?> expectedType;
    private Interface endpointInterface;

    public Parameter(String name, Interface endpointInterface)
    {
        this.name = name;
        this.endpointInterface = endpointInterface;
    }

    public String getName()
    {
        return name;
    }

    public abstract void apply(ClientRequest clientRequest, Object value);

    public abstract Object read(RestRequest restRequest);

    public Class<?> getExpectedType()
    {
        return expectedType;
    }

    public void setExpectedType(Class<?> expectedType)
    {
        this.expectedType = expectedType;
    }

    public Interface getEndpointInterface()
    {
        return endpointInterface;
    }

    /**
     * Copies every servlet parameter name with all of its values into a new map. Each list is the
     * fixed-size view that Arrays.asList gives over the getParameterValues array.
     */
    protected static Map<String, List<String>> getRequestParams(HttpServletRequest request)
    {
        Map<String, List<String>> parameters = new HashMap<String, List<String>>();

        Enumeration<String> names = request.getParameterNames();

        while (names.hasMoreElements())
        {
            String name = names.nextElement();
            parameters.put(name, Arrays.asList(request.getParameterValues(name)));
        }

        return parameters;
    }

    protected String serialize(Object value)
    {
        return JsonUtility.toJson(value);
    }

    /**
     * A null input returns null without calling JsonUtility, and a JSON value that decodes to null
     * also passes. A non-null value that is not an instance of the expected type raises
     * InvalidInterfaceDataException naming the parameter, the expected class and the actual class.
     */
    protected Object deserializeProperty(String json)
    {
        if (json == null)
            return null;

        Object value = JsonUtility.fromJson(json);

        // getExpectedType() must have been set; it is dereferenced here whenever the decoded value
        // is non-null.
        if (value != null && !getExpectedType().isInstance(value))
        {
            throw new InvalidInterfaceDataException(this.endpointInterface.getInfo(),
                    "Parameter '%s' is expecting data of type '%s', but was '%s'.",
                    getName(),
                    getExpectedType().getName(),
                    value.getClass().getName());
        }

        return value;
    }

    /**
     * Unlike deserializeProperty, this neither short-circuits null input nor checks the decoded
     * type.
     */
    protected Object deserialize(String json)
    {
        return JsonUtility.fromJson(json);
    }

    public abstract void validate();
}
