/*
 * Carries one named value as a part of a multipart/form-data body. apply reuses a multipart body
 * already set on the request by an earlier parameter, or starts a new one. It appends the
 * serialized value as a part with the configured media type, then sets the body again with the
 * multipart content type. A body of any other type stops it with an IllegalStateException. read
 * takes the first value of the named part and deserializes it, and validate accepts only POST
 * interfaces.
 */
package com.ec.bpm.communication.parameters;

import com.ec.bpm.communication.HttpMethod;
import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.InvalidDataConfigException;
import com.ec.bpm.communication.Parameter;
import com.ec.bpm.communication.RestRequest;

import java.util.List;

import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;
import org.jboss.resteasy.client.ClientRequest;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataOutput;

public class MultipartFormData extends Parameter
{
    public static final Logger log = Logger.getLogger(QueryParameter.class);
    /**
     * Media type written on each part; SendAsAnnotations builds it from the annotation's mediaType
     * string.
     */
    private MediaType mediaType;
    
    public MultipartFormData(String name, Interface endpointInterface, MediaType mediaType)
    {
        super(name, endpointInterface);
        this.mediaType = mediaType;
    }

    public MediaType getMediaType()
    {
        return mediaType;
    }

    @Override
    public void apply(ClientRequest request, Object value)
    {
        MultipartFormDataOutput upload = null;
        
        // Reusing the body lets several multipart parameters of one request end up as parts of a
        // single upload.
        if (request.getBody() != null)
        {
            if (!(request.getBody() instanceof MultipartFormDataOutput))
            {
                // A body set by another parameter kind, such as a form map, is never replaced; the
                // request fails instead.
                throw new IllegalStateException("Body of another type ('" + request.getBody().getClass().getCanonicalName()
                        + "') found, cannot reset to '" + MultipartFormDataOutput.class.getCanonicalName() + "'.");
            }
            
            upload = (MultipartFormDataOutput) request.getBody();
        }
        else
        {
            upload = new MultipartFormDataOutput();
        }
       
        // The value is serialized, as read expects, and written with the annotation's media type,
        // which defaults to text/plain; a type without a charset is sent as UTF-8, the writer's
        // encoding, so that the reader does not take the part as US-ASCII.
        MediaType partType = this.getMediaType();
        // For text/plain the part type becomes text/plain;charset=UTF-8, while
        // text/plain;charset=ISO-8859-1 is kept as given.
        if (!partType.getParameters().containsKey(MediaType.CHARSET_PARAMETER))
        {
            partType = partType.withCharset("UTF-8");
        }
        // The part is added under this parameter's name, so read finds it by the same name on the
        // receiving side.
        upload.addFormData(this.getName(), serialize(value), partType);

        if (log.isTraceEnabled())
        {
            log.trace("Applied multipart form data '" + getName() + " to request.");
        }
        
        // Set after each added part, so the request always holds the same upload object with the
        // multipart content type.
        request.body(MediaType.MULTIPART_FORM_DATA_TYPE, upload);
    }

    @Override
    public Object read(RestRequest request)
    {
    	// Reads the part back from the multipart body, using only its first value.
    	List<String> values = request.getMultipartFormParam(getName());
    	// When the named part is absent, null is passed on to deserialize.
    	String valStr = ((values == null) ? null : values.get(0));
        return deserialize(valStr);
    }

    @Override
    public void validate()
    {
        // Multipart data travels in a request body, and only POST interfaces pass this check.
        if (getEndpointInterface().getMethod() != HttpMethod.POST)
        {
            throw new InvalidDataConfigException(getEndpointInterface().getInfo(),
                    "Parameter \"%s\" of type \"%s\" is not valid for HTTP method \"%s\".", getName(),
                    this.getClass().getName(), getEndpointInterface().getMethod());
        }
    }
    
    static class MultipartFormDataInfo
    {
        private MediaType mediaType;
        private Object value;
        
        public MultipartFormDataInfo()
        {
        }
        
        public MultipartFormDataInfo(MediaType mediaType, Object value)
        {
            this.mediaType = mediaType;
            this.value = value;
        }

        public MediaType getMediaType()
        {
            return mediaType;
        }

        public void setMediaType(MediaType mediaType)
        {
            this.mediaType = mediaType;
        }

        public Object getValue()
        {
            return value;
        }

        public void setValue(Object value)
        {
            this.value = value;
        }
    }
}
