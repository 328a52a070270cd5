/*
 * Adapts a RESTEasy HttpRequest to the RestRequest API so handlers can read path, query, form and
 * multipart form parameters by name. Each lookup returns the list of values for the name, or null
 * when the underlying map has no entry. The multipart body is parsed on demand and kept, so the
 * input stream is read only once per request object.
 */
package com.ec.bpm.communication.resteasy;

import com.ec.bpm.communication.RestRequest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.ext.Providers;

import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInputImpl;
import org.jboss.resteasy.spi.HttpRequest;
import org.jboss.resteasy.spi.ResteasyProviderFactory;

public class ResteasyRestRequestImpl extends RestRequest {

    private HttpRequest restEasyHttpRequest;

    private MultipartFormDataInputImpl multipart;

    public ResteasyRestRequestImpl(HttpRequest restEasyHttpRequest) {
        this.restEasyHttpRequest = restEasyHttpRequest;
    }

    @Override
    public List<String> getPathParam(String name) {
        return restEasyHttpRequest.getUri().getPathParameters().get(name);
    }

    @Override
    public List<String> getQueryParam(String name) {
        return restEasyHttpRequest.getUri().getQueryParameters().get(name);
    }

    @Override
    public Collection<String> getQueryParamNames() {
        return restEasyHttpRequest.getUri().getQueryParameters().keySet();
    }

    @Override
    public List<String> getFormParam(String name) {
        return restEasyHttpRequest.getFormParameters().get(name);
    }

    @Override
    public List<String> getDecodedFormParam(String name) {
        return restEasyHttpRequest.getDecodedFormParameters().get(name);
    }

    @Override
    public List<String> getMultipartFormParam(String name) {
        try {
            // The body is parsed on the first lookup; later lookups reuse its parts.
            if (multipart == null) {
                // Media type and providers come from the current request context; the media type
                // carries the multipart boundary needed to split the body.
                multipart = new MultipartFormDataInputImpl(restEasyHttpRequest.getHttpHeaders().getMediaType(), ResteasyProviderFactory.getContextData(Providers.class));
                multipart.parse(restEasyHttpRequest.getInputStream());
            }
            List<InputPart> parts = multipart.getFormDataMap().get(name);
            if (parts == null) {
                return null;
            }
            List<String> values = new ArrayList<>();
            for (InputPart part : parts) {
                // Each part under the name is read as text, so a field sent twice yields two
                // values in order.
                values.add(part.getBodyAsString());
            }
            return values;
        } catch (IOException e) {
            // IO failures while parsing or reading parts surface unchecked because this method
            // declares no checked exceptions.
            throw new UncheckedIOException(e);
        }
    }
}
