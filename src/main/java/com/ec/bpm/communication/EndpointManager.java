/*
 * Keeps endpoints keyed by id and notifies registered listeners after each add or remove. add
 * stores the endpoint and initializes it when needed; find, get and require look endpoints up;
 * close shuts them all down and leaves the manager unusable. The map and the listener list have
 * separate locks, and listeners run only after the map lock is released.
 */
package com.ec.bpm.communication;

import com.ec.bpm.util.Guard;

import java.io.Closeable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * {@link Endpoint} 集合及维护
 */
public final class EndpointManager implements Closeable {

    private static final Logger log = Logger.getLogger(EndpointManager.class);

    /**
     * family Id/Endpoint 映射集合
     */
    private Map<String, Endpoint> endpoints = new HashMap<>();

    /**
     * family Id/Endpoint 监听器,当{@link Endpoint} 加入和移除后发起依次监听
     */
    private ListenerManager listenerManager = new ListenerManager();

    public EndpointManager() {
    }

    /**
     * 添加服务端点
     *
     * @param endpoint 服务端点
     */
    public void add(Endpoint endpoint) {

        synchronized (endpoints) {
            // An endpoint whose id is already present replaces the earlier entry. An endpoint shared
            // with another manager is initialized only once.
            endpoints.put(endpoint.getId(), endpoint);
            if (!endpoint.isInitialized()) {
                endpoint.init();
            }
        }
        // Called even when put replaced an endpoint with the same id; the replaced endpoint gets
        // no removed event.
        listenerManager.onEndpointAdded(this, endpoint);
    }

    /**
     * 移除服务端点
     *
     * @param endpoint 服务端点
     */
    public void remove(Endpoint endpoint) {
        synchronized (endpoints) {
            // Removal is by id alone: whatever endpoint holds that id is dropped, and listeners
            // are told even if nothing was stored under it.
            endpoints.remove(endpoint.getId());
        }
        listenerManager.onEndpointRemoved(this, endpoint);
    }

    /**
     * 通过{@link EndpointInfo}查找服务端点
     *
     * @param info 服务端点信息
     * @return 端点实例
     */
    public Endpoint find(EndpointInfo info) {
        Guard.argNotNull("info", info);
        synchronized (endpoints) {
            // Linear scan in HashMap order; if several endpoints have equal info, which one is
            // returned is not defined, and no match gives null.
            for (Endpoint ep : endpoints.values()) {
                if (ep.getInfo().equals(info)) {
                    return ep;
                }
            }
        }
        return null;
    }

    //通过family id、获取服务端点
    public Endpoint get(String id) {
        synchronized (endpoints) {
            return endpoints.get(id);
        }
    }

    //如果存在则返回家族实例，否则抛出异常
    public Endpoint require(String id) {
        Endpoint ep = get(id);
        if (ep == null)
            throw new MissingEndpointException(id);
        return ep;
    }

    public void registerListener(IEndpointManagerListener listener) {
        listenerManager.add(listener);
    }

    @Override
    public void close() {
        // Runs without the map lock; every Throwable from close is ignored so the remaining
        // endpoints still get closed.
        for (Endpoint ep : endpoints.values()) {
            try {
                ep.close();
            } catch (Throwable t) {
                //eat exception
            }
        }
        // After this, add, remove, find and get synchronize on a null map and throw
        // NullPointerException.
        endpoints = null;
    }

    class ListenerManager implements IEndpointManagerListener {
        LinkedList<IEndpointManagerListener> listeners = new LinkedList<>();

        public void add(IEndpointManagerListener listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }

        @Override
        public void onEndpointAdded(EndpointManager manager, Endpoint endpoint) {
            synchronized (listeners) {
                // Listeners run in registration order while the list lock is held, so a
                // registration from another thread waits until dispatch ends.
                for (IEndpointManagerListener l : listeners) {
                    try {
                        l.onEndpointAdded(manager, endpoint);
                    } catch (Exception ex) {
                        // Only Exception is caught and logged, so the next listener still runs; an
                        // Error stops the dispatch.
                        onListenerError(ex, "onEndpointAdded");
                    }
                }
            }
        }

        @Override
        public void onEndpointRemoved(EndpointManager manager, Endpoint endpoint) {
            synchronized (listeners) {
                for (IEndpointManagerListener l : listeners) {
                    try {
                        l.onEndpointRemoved(manager, endpoint);
                    } catch (Exception ex) {
                        onListenerError(ex, "onEndpointRemoved");
                    }
                }
            }
        }

        private void onListenerError(Exception ex, String operation) {
            log.warn(String.format("Listener errors when invoking '%s'.", operation), ex);
        }
    }
}
