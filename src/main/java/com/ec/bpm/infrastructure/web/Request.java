/*
 * Request from a client for a view, holding the target view reference, client info and parameters.
 * Equality and hashing use all three fields. clone rebuilds the request with PropertyAccessor.of
 * for the parameters and client.clone() for the client, and reuses the same view reference.
 */
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.Ref;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Objects;

/**
 * <p>
 * Request is the object holding data, send by a client's {@see Client}, to get a new view model.
 * </p>
 */
public class Request implements Cloneable {
    private PropertyAccessor parameters;
    private ClientInfo client;
    private Ref viewRef;

    public Request() {
        // The no-argument form sets only the parameters, leaving client and viewRef null.
        parameters = PropertyAccessor.empty();
    }

    public Request(Ref viewRef, ClientInfo client, PropertyAccessor parameters) {
        // Parameters go through PropertyAccessor.of rather than being stored as passed.
        this.parameters = PropertyAccessor.of(parameters);
        this.client = client;
        this.viewRef = viewRef;
    }

    public PropertyAccessor getParameters() {
        return parameters;
    }

    public ClientInfo getClient() {
        return client;
    }

    public Ref viewRef() {
        return viewRef;
    }

    @Override
    public Request clone() {
        // The null check lets a request without client info be cloned. The constructor applies
        // PropertyAccessor.of again to the already rebuilt parameters.
        return new Request(viewRef, client == null ? null : client.clone(), PropertyAccessor.of(parameters));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Request request = (Request) o;
        return Objects.equals(parameters, request.parameters) &&
                Objects.equals(client, request.client) &&
                Objects.equals(viewRef, request.viewRef);
    }

    @Override
    public int hashCode() {
        return Objects.hash(parameters, client, viewRef);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Request{");
        sb.append("parameters=").append(parameters);
        sb.append(", client=").append(client);
        sb.append(", viewRef=").append(viewRef);
        sb.append('}');
        return sb.toString();
    }
}
