package com.ec.bpm.infrastructure.web;

import com.ec.bpm.infrastructure.sandbox.Scope;

import java.util.HashMap;
import java.util.Map;

public class ControllerRegistry {

    /**
     * A single shared registry, created when the class loads.
     */
    private static final ControllerRegistry defaultInstance;

    static {
        defaultInstance = new ControllerRegistry();
    }

    public static ControllerRegistry getDefault() {
        return defaultInstance;
    }

    private Map<String, IControllerProvider> controllers;
    private Map<Class<?>, String> controllerIds;

    public ControllerRegistry() {
        controllers = new HashMap<String, IControllerProvider>();
        controllerIds = new HashMap<Class<?>, String>();
    }

    public void unregisterAll() {
        synchronized (controllers) {
            controllers.clear();
            controllerIds.clear();
        }
    }

    public void register(String id, IControllerProvider controllerProvider) {
        synchronized (controllers) {
            // Duplicate ids are rejected.
            if (controllers.containsKey(id)) throw new IllegalStateException("Controller with id '" + id + "' has been registered");
            controllers.put(id, controllerProvider);
        }
    }

    public IControllerProvider getProvider(String id) {
        return controllers.get(id);
    }

    public String getControllerId(Class<? extends Controller> controllerClass) {
        return controllerIds.get(controllerClass);
    }

    public Controller getController(String id, Scope scope, Request request) {
        IControllerProvider controllerProvider = getProvider(id);
        // An unknown id throws ControllerNotFound. A null returned by the provider is passed
        // through unchanged, unlike requireController.
        if (controllerProvider == null) throw new ControllerNotFound(id);
        Controller controller = controllerProvider.getController(scope, request);
        // The id is recorded under the class of each controller the registry hands out, so
        // getControllerId answers once a controller of that class has been got here; the last id
        // wins when one class serves several ids.
        if (controller != null) synchronized (controllers) { controllerIds.put(controller.getClass(), id); }
        return controller;
    }

}
