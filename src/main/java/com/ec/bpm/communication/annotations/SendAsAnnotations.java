/*
 * Turns a send-as annotation found on a property method into the Parameter object that applies and
 * reads that value for one endpoint interface. The Object overload checks both arguments for null
 * and dispatches on the annotation's runtime type to one typed overload per annotation. It rejects
 * any other type with an IllegalArgumentException. Each typed overload copies the annotation's
 * attributes into a new query, path, map, form or multipart parameter bound to the same interface.
 */
package com.ec.bpm.communication.annotations;

import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.Parameter;
import com.ec.bpm.communication.parameters.FormParameter;
import com.ec.bpm.communication.parameters.MapData;
import com.ec.bpm.communication.parameters.MultipartFormData;
import com.ec.bpm.communication.parameters.PathParameter;
import com.ec.bpm.communication.parameters.QueryParameter;
import com.ec.bpm.util.Guard;

import javax.ws.rs.core.MediaType;

public class SendAsAnnotations
{
    public static Parameter toParameter(Object annotation, Interface endpointItf)
    {
        Guard.argNotNull("annotation", annotation);
        Guard.argNotNull("endpointItf", endpointItf);

        // The instanceof tests are exclusive, so any annotation outside these five kinds,
        // PublishAsRest included, falls through to the exception.
        if (annotation instanceof SendAsQueryParameter)
        {
            return toParameter((SendAsQueryParameter) annotation, endpointItf);
        }
        else if (annotation instanceof SendAsPathParameter)
        {
            return toParameter((SendAsPathParameter) annotation, endpointItf);
        }
        else if (annotation instanceof SendAsMap)
        {
            return toParameter((SendAsMap) annotation, endpointItf);
        }
        else if (annotation instanceof SendAsFormParameter)
        {
            return toParameter((SendAsFormParameter) annotation, endpointItf);
        }
	else if (annotation instanceof SendAsMultipartFormData)
        {
            return toParameter((SendAsMultipartFormData) annotation, endpointItf);
        }
        else
        {
            throw new IllegalArgumentException(String.format("Annotation type \"%s\" is not supported.",
                    annotation.getClass()));
        }
    }

    public static Parameter toParameter(SendAsQueryParameter annotation, Interface endpointItf)
    {
        return new QueryParameter(annotation.value(), endpointItf);
    }
    
    public static Parameter toParameter(SendAsPathParameter annotation, Interface endpointItf)
    {
        return new PathParameter(annotation.value(), endpointItf);
    }
    
    public static Parameter toParameter(SendAsMap annotation, Interface endpointItf)
    {
        // The secondary prefix is passed through even when it is empty, which is its default.
        // MapData then names each query entry map_ followed by this value and the key.
        return new MapData(annotation.value(), endpointItf, annotation.secondaryPrefix());
    }
    
    public static Parameter toParameter(SendAsFormParameter annotation, Interface endpointItf)
    {
        return new FormParameter(annotation.value(), endpointItf);
    }
    
    public static Parameter toParameter(SendAsMultipartFormData annotation, Interface endpointItf)
    {
        // MediaType.valueOf parses the annotation's media type string, text/plain by default, so a
        // malformed type fails when the parameter is built rather than when a request is sent.
        return new MultipartFormData(annotation.value(), endpointItf, MediaType.valueOf(annotation
                .mediaType()));
    }
}
