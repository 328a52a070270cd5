/*
 * Runs each in-memory send of its parent on a worker from a cached thread pool and blocks the
 * caller until it finishes, so the dispatch runs on a different thread from the caller's. The pool
 * exists only between doInit and doClose, so _send needs init to have run first.
 */
package com.ec.bpm.communication.resteasy;

import com.ec.bpm.communication.EndpointException;
import com.ec.bpm.communication.Interface;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jboss.resteasy.core.Dispatcher;

/**
 * Executes remote calls in a java thread.
 * This is used to execute commands in multi threaded environments.
 */
public class ThreadedInMemoryRemoteEndpoint extends InMemoryRemoteEndpoint {

    private ExecutorService threadPool;

    public ThreadedInMemoryRemoteEndpoint(String id, URL baseUrl, Dispatcher dispatcher) {
        super(id, baseUrl, dispatcher);
    }

    @Override
    protected void doInit() {
        super.doInit();
        threadPool = Executors.newCachedThreadPool();
    }

    @Override
    protected void doClose() {
        threadPool.shutdown();
        super.doClose();
    }

    @Override
    protected Object _send(Interface api, Object data) {
        Future<Object> result = threadPool.submit(() -> superSend(api, data));
        try {
            // Failures from the send arrive wrapped in an ExecutionException and are wrapped again
            // here, as is an interrupted wait.
            return result.get();
        } catch (Exception e) {
            throw new EndpointException(getInfo(), e, "Failed to send message.");
        }
    }

    protected Object superSend(Interface api, Object data) {
        return super._send(api, data);
    }
}
