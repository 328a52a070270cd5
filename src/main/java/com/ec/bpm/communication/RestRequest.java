package com.ec.bpm.communication;

import java.util.Collection;
import java.util.List;

/**
 * RESTful request that should be handled by ecbpm server.
 */
public abstract class RestRequest
{
    /**
     * Get path parameter value(s) by name.
     */
    public abstract List<String> getPathParam(String paramName);

    /**
     * Each lookup returns a list because a parameter name can repeat.
     */
    public abstract List<String> getQueryParam(String paramName);

    /**
     * Get all available query parameter names.
     */
    public abstract Collection<String> getQueryParamNames();

    /**
     * Form parameter values by name; getDecodedFormParam is the separate decoded lookup.
     */
    public abstract List<String> getFormParam(String paramName);
    
    public abstract List<String> getDecodedFormParam(String paramName);

    /**
     * Text of the parts of a multipart/form-data body with the given name.
     */
    public abstract List<String> getMultipartFormParam(String paramName);
}
