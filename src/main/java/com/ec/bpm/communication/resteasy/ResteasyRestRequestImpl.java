package com.ec.bpm.communication.resteasy;

import com.ec.bpm.communication.RestRequest;

import java.util.Collection;
import java.util.List;

import org.jboss.resteasy.spi.HttpRequest;

/**
 * Adapts a Resteasy HttpRequest to RestRequest. For a name that is absent, each lookup returns
 * whatever the underlying map returns for a missing key.
 */
public class ResteasyRestRequestImpl extends RestRequest {

    private HttpRequest restEasyHttpRequest;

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
        // Gives the form values as they arrived. getDecodedFormParam gives them URL-decoded.
        return restEasyHttpRequest.getFormParameters().get(name);
    }

    @Override
    public List<String> getDecodedFormParam(String name) {
        return restEasyHttpRequest.getDecodedFormParameters().get(name);
    }
}
