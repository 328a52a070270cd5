/*
 * Immutable pair holding a url parameter's name and the exact placeholder text that matched, both
 * required non-null, as produced by UrlHelper.getUrlParameters.
 */
package com.ec.bpm.communication;

import com.ec.bpm.util.Guard;

/**
 * Represent a interface parameter in an endpoint url.
 */
public class UrlParameter
{
    /**
     * Name/identifier for the parameter.
     */
    private String parameterName;

    /**
     * Holds the full placeholder, braces and any ":property" part included.
     */
    private String oriParameterExpression;

    public UrlParameter(String parameterName, String oriParameterExpression)
    {
        Guard.argNotNull("parameterName", parameterName);
        Guard.argNotNull("oriParameterExpression", oriParameterExpression);

        this.parameterName = parameterName;
        this.oriParameterExpression = oriParameterExpression;
    }

    /**
     * Name/identifier for the parameter.
     */
    public String getParameterName()
    {
        return parameterName;
    }

    /**
     * Original expression as matched in the url, e.g. {someParameterName:orderId}.
     */
    public String getOriParameterExpression()
    {
        return oriParameterExpression;
    }

    /**
     * Builds a new instance from the same two strings instead of calling super.clone(). This class
     * does not implement Cloneable, so Object.clone would throw.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return new UrlParameter(parameterName, oriParameterExpression);
    }

    @Override
    public String toString()
    {
        final StringBuffer sb = new StringBuffer("CommandUrlParameter{");
        sb.append("parameterName='").append(parameterName).append('\'');
        sb.append(", oriParameterExpression='").append(oriParameterExpression).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
