/*
 * Base for objects that hand out a resource and clean it up after each use. Callers go through use
 * or consume, which fetch a resource with get, apply the caller's code, then call closeResource on
 * success or closeResourceOnEx on an exception. One fresh Tuple per call goes to both get and the
 * close hook, so a subclass can keep per-use state between them. init and close cover the
 * provider's own lifetime.
 */
package com.ec.bpm.infrastructure.resource;

import com.ec.bpm.util.model.ICloseable;
import com.ec.bpm.util.model.Tuple;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Generator and manager of resources of the specified type.
 *
 * @param <TResource>
 */
public abstract class ResourceProvider<TResource> implements ICloseable {

    /**
     * Raw-typed provider whose get returns null, so a function passed to use receives null; every
     * hook is a no-op.
     */
    public static ResourceProvider ofNothing() {
        return new ResourceProvider() {
            @Override
            public void init() {
            }

            @Override
            protected Object get(Tuple tags) {
                return null;
            }

            @Override
            protected void closeResource(Tuple tags, Object resource) {

            }

            @Override
            protected void closeResourceOnEx(Tuple tags, Object resource, Throwable ex) {

            }

            @Override
            public void close() {

            }
        };
    }

    /**
     * Wraps one existing object: every use gets that same instance, and no hook closes or releases
     * it.
     */
    public static <T> ResourceProvider<T> of(T resource) {
        return new ResourceProvider<T>() {
            @Override
            public void init() {
            }

            @Override
            protected T get(Tuple tags) {
                return resource;
            }

            @Override
            protected void closeResource(Tuple tags, T t) {

            }

            @Override
            protected void closeResourceOnEx(Tuple tags, T t, Throwable ex) {

            }

            @Override
            public void close() {

            }
        };
    }

    /**
     * Initializes the provider.
     */
    public abstract void init();

    @Override
    public abstract void close();

    //region abstract

    protected abstract TResource get(Tuple tags);

    protected abstract void closeResource(Tuple tags, TResource resource);

    protected abstract void closeResourceOnEx(Tuple tags, TResource resource, Throwable ex);
    //endregion

    //region methods
    public <T> T use(Function<TResource, T> function) {
        var tags = new Tuple();
        // get runs before the try block, so if it throws, neither close hook runs.
        var resource = get(tags);
        try {
            var r = function.apply(resource);
            // closeResource is inside the try, so if it throws, closeResourceOnEx is also called
            // for the same resource before the exception propagates.
            closeResource(tags, resource);
            return r;

        } catch (Exception ex) {
            // Only Exception is caught; an Error thrown by the function skips both close hooks.
            // The original exception is rethrown after cleanup.
            closeResourceOnEx(tags, resource, ex);
            throw ex;
        }
    }

    /**
     * Adapts a Consumer to use by returning null, so the same get and close sequence applies.
     */
    public void consume(Consumer<TResource> consumer) {
        this.use(resource -> {
            consumer.accept(resource);
            return null;
        });
    }
    //endregion
}
