package com.ec.bpm.communication;

/**
 * HTTP methods an interface can be published with.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE;

    /**
     * The verb as it goes on the wire, e.g. "POST".
     */
    public String getMethodName() {
        return name();
    }
}
