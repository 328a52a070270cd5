/*
 * Servlet request wrapper that lets code set parameters which take precedence over those of the
 * wrapped request. The single-value and values getters look in the override map first. They fall
 * back to the request when the name has no entry or an empty array, so an empty override does not
 * hide a request parameter there. The map view copies the request's map and lays every override
 * over it, empty ones included, and the name view merges both sets of names.
 */
package com.ec.bpm.integration.jboss;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.collections.iterators.IteratorEnumeration;

public class ParametrizedServletRequestWrapper
    extends HttpServletRequestWrapper
{
    /**
     * Filled only by setParameter; the wrapped request is never modified.
     */
    private Map<String, String[]> overwrittenParameters;

    public ParametrizedServletRequestWrapper(HttpServletRequest request) {
        super(request);
        overwrittenParameters = new HashMap<>();
    }

    @Override
    public String getParameter(String name) {
        String[] values = overwrittenParameters.get(name);

        if (values == null || values.length == 0) {
            return super.getParameter(name);
        }

        return values[0];
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // The container's parameter map is usually immutable, so merge into a copy
        Map<String, String[]> parameterMap = new HashMap<>(super.getParameterMap());
        parameterMap.putAll(overwrittenParameters);
        return parameterMap;
    }

    @Override
    public Enumeration<String> getParameterNames() {
        Set<String> parameterNames = new LinkedHashSet<>();

        Enumeration<String> oriNames = super.getParameterNames();
        while(oriNames.hasMoreElements()) {
            parameterNames.add(oriNames.nextElement());
        }

        // A name present both in the request and as an override is listed once.
        parameterNames.addAll(overwrittenParameters.keySet());

        // Request names come first in their original order, followed by names that exist only as
        // overrides.
        return new IteratorEnumeration(parameterNames.iterator());
    }

    @Override
    public String[] getParameterValues(String name) {
        String[] values = overwrittenParameters.get(name);

        if (values == null || values.length == 0) {
            return super.getParameterValues(name);
        }

        return values;
    }

    /**
     * A later call for the same name replaces the earlier override; the array is stored as given.
     */
    public void setParameter(String name, String[] value) {
        this.overwrittenParameters.put(name, value);
    }

}
