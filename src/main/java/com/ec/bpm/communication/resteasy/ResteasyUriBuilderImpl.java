/*
 * Exposes a RESTEasy ResteasyUriBuilder through the BpmUriBuilder type by forwarding every call to
 * the wrapped builder. Setter-style methods change the wrapped builder in place and return this
 * wrapper, so chained calls keep going through the same instance, while the build methods return
 * the wrapped builder's URI directly. clone is the only method that makes a new wrapper, around a
 * clone of the wrapped builder, so the copy can be changed without touching the original.
 */
package com.ec.bpm.communication.resteasy;

import com.ec.bpm.communication.BpmUriBuilder;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Map;

import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriBuilderException;

import org.jboss.resteasy.specimpl.ResteasyUriBuilder;

public class ResteasyUriBuilderImpl extends BpmUriBuilder implements Cloneable {

    /**
     * All state lives in this builder, so wrappers built around the same builder see each other's
     * changes.
     */
    private ResteasyUriBuilder builder;

    public ResteasyUriBuilderImpl(ResteasyUriBuilder builder) {
        this.builder = builder;
    }

    @Override
    public BpmUriBuilder substitutePathParam(String name, Object value, boolean isEncoded) {
        // The wrapped builder's return value is ignored; this wrapper is returned so chaining
        // stays in the BpmUriBuilder type.
        builder.substitutePathParam(name, value, isEncoded);
        return this;
    }

    @Override
    public UriBuilder clone() {
        // The cast narrows the clone so it can be wrapped in a new instance.
        return new ResteasyUriBuilderImpl((ResteasyUriBuilder) builder.clone());
    }

    public UriBuilder uri(URI uri) {
        builder.uri(uri);
        return this;
    }

    public UriBuilder uri(String uriTemplate) {
        // A template string may contain placeholders such as {id}; they stay unresolved until a
        // resolveTemplate or build call supplies values.
        builder.uri(uriTemplate);
        return this;
    }

    public UriBuilder scheme(String scheme) {
        builder.scheme(scheme);
        return this;
    }

    public UriBuilder schemeSpecificPart(String ssp) {
        builder.schemeSpecificPart(ssp);
        return this;
    }

    public UriBuilder userInfo(String ui) {
        builder.userInfo(ui);
        return this;
    }

    public UriBuilder host(String host) {
        builder.host(host);
        return this;
    }

    public UriBuilder port(int port) {
        builder.port(port);
        return this;
    }

    public UriBuilder replacePath(String path) {
        builder.replacePath(path);
        return this;
    }

    public UriBuilder path(String path) {
        builder.path(path);
        return this;
    }

    public UriBuilder path(Class resource) {
        builder.path(resource);
        return this;
    }

    public UriBuilder path(Class resource, String method) {
        builder.path(resource, method);
        return this;
    }

    public UriBuilder path(Method method) {
        builder.path(method);
        return this;
    }

    public UriBuilder segment(String... segments) {
        builder.segment(segments);
        return this;
    }

    public UriBuilder replaceMatrix(String matrix) {
        builder.replaceMatrix(matrix);
        return this;
    }

    public UriBuilder matrixParam(String name, Object... values) {
        builder.matrixParam(name, values);
        return this;
    }

    public UriBuilder replaceMatrixParam(String name, Object... values) {
        builder.replaceMatrixParam(name, values);
        return this;
    }

    public UriBuilder replaceQuery(String query) {
        builder.replaceQuery(query);
        return this;
    }

    public UriBuilder queryParam(String name, Object... values) {
        builder.queryParam(name, values);
        return this;
    }

    public UriBuilder replaceQueryParam(String name, Object... values) {
        builder.replaceQueryParam(name, values);
        return this;
    }

    public UriBuilder fragment(String fragment) {
        builder.fragment(fragment);
        return this;
    }

    public UriBuilder resolveTemplate(String name, Object value) {
        builder.resolveTemplate(name, value);
        // Resolves one placeholder in place; unlike build, the value becomes part of the template
        // kept by the wrapped builder.
        return this;
    }

    public UriBuilder resolveTemplate(String name, Object value, boolean encodeSlashInPath) {
        // With encodeSlashInPath true, a slash in the value is percent-encoded in path parts
        // instead of splitting the segment, e.g. a/b becomes a%2Fb.
        builder.resolveTemplate(name, value, encodeSlashInPath);
        return this;
    }

    public UriBuilder resolveTemplateFromEncoded(String name, Object value) {
        // The value is taken as already encoded, so existing percent escapes are kept rather than
        // encoded a second time.
        builder.resolveTemplateFromEncoded(name, value);
        return this;
    }

    public UriBuilder resolveTemplates(Map<String, Object> templateValues) {
        builder.resolveTemplates(templateValues);
        return this;
    }

    public UriBuilder resolveTemplates(Map<String, Object> templateValues, boolean encodeSlashInPath) throws IllegalArgumentException {
        builder.resolveTemplates(templateValues, encodeSlashInPath);
        return this;
    }

    public UriBuilder resolveTemplatesFromEncoded(Map<String, Object> templateValues) {
        builder.resolveTemplatesFromEncoded(templateValues);
        return this;
    }

    public URI buildFromMap(Map<String, ?> values) {
        // Values are looked up by placeholder name; a placeholder with no entry makes the build
        // fail.
        return builder.buildFromMap(values);
    }

    public URI buildFromMap(Map<String, ?> values, boolean encodeSlashInPath) throws IllegalArgumentException, UriBuilderException {
        return builder.buildFromMap(values, encodeSlashInPath);
    }

    public URI buildFromEncodedMap(Map<String, ?> values) throws IllegalArgumentException, UriBuilderException {
        return builder.buildFromEncodedMap(values);
    }

    @Override
    public URI build(Object... values) throws IllegalArgumentException, UriBuilderException {
        // Values fill placeholders in order of first appearance, e.g. path {a}/{b} with values 1
        // and 2 gives 1/2.
        return builder.build(values);
    }

    public URI build(Object[] values, boolean encodeSlashInPath) throws IllegalArgumentException, UriBuilderException {
        return builder.build(values, encodeSlashInPath);
    }

    public URI buildFromEncoded(Object... values) throws IllegalArgumentException, UriBuilderException {
        return builder.buildFromEncoded(values);
    }

    public String toTemplate() {
        // Returns the current template with unresolved placeholders still in braces.
        return builder.toTemplate();
    }
}
