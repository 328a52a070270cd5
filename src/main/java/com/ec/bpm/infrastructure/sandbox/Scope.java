/*
 * Base of the scope hierarchy: each scope holds states, a service manager, a resource provider
 * registry, interceptors, extensions and two message dispatchers, and links to a parent and a
 * sandbox. A scope is made by Builder, given its parent and sandbox through setParent and
 * setSandbox, and then init rewires its registries as children of the parent's and adopts the
 * parent's dispatcher. Either form of close may run once: it closes extensions, calls the onClose
 * hook, marks the scope closed and notifies interceptors in reverse order.
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.IMessageDispatcher;
import com.ec.bpm.infrastructure.event.MessageDispatcher;
import com.ec.bpm.infrastructure.resource.IResourceProviderRegistry;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.infrastructure.resource.ResourceProviderRegistry;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.infrastructure.service.ServiceManager;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.ICloseable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.apache.log4j.Logger;

public abstract class Scope<TCloseState> {

    private static final Logger log = Logger.getLogger(Scope.class);

    private Scope parent;
    private boolean isClosed;

    private transient PropertyAccessor states;
    private Deque<IScopeInterceptor> interceptors;
    private List<ICloseable> extensions;

    private IServiceManager services;
    /**
     * The local dispatcher belongs to this scope alone and receives builder event handlers;
     * messageDispatcher is replaced by the parent's in init, so an initialized chain shares the
     * dispatcher the root was given.
     */
    private IMessageDispatcher localMessageDispatcher;
    private IMessageDispatcher messageDispatcher;
    private IResourceProviderRegistry resourceScopeProviderRegistry;

    private ISandbox sandbox;
    private String scopeId;

    /**
     * The service manager gets a supplier for the parent's sandbox, read on demand, so it yields
     * null while there is no parent. When a parent is set, init copies the registries made here
     * into new child registries.
     */
    public Scope() {
        this.services = ServiceManager.create(() -> Optional.ofNullable(this.parent())
            .map(Scope::sandbox)
            .orElse(null));
        this.resourceScopeProviderRegistry = ResourceProviderRegistry.create();
        this.messageDispatcher = MessageDispatcher.create();
        this.extensions = new ArrayList<>(3);
        this.interceptors = new LinkedList<>();
        this.states = PropertyAccessor.empty();
        this.localMessageDispatcher = MessageDispatcher.create();
        this.scopeId = Strings.shortUnique();
    }

    /**
     * Called by RootScope, which supplies its own registries and dispatcher instead of fresh ones.
     */
    Scope(IResourceProviderRegistry resourceScopeProviderRegistry, IServiceManager services, IMessageDispatcher messageDispatcher) {
        this.services = services;
        this.resourceScopeProviderRegistry = resourceScopeProviderRegistry;
        this.messageDispatcher = messageDispatcher;
        this.extensions = new ArrayList<>(3);
        this.interceptors = new LinkedList<>();
        this.states = PropertyAccessor.empty();
        this.localMessageDispatcher = MessageDispatcher.create();
        this.scopeId = Strings.shortUnique();
    }

    public final Scope parent() {
        return this.parent;
    }

    /**
     * Walks up from the direct parent, never this scope, and returns the nearest ancestor whose
     * class equals scopeType exactly; a subclass does not match. For a chain C, B, A,
     * parentOf(A.class) on C returns A, and parentOf(C.class) on C is empty.
     */
    public final <T extends Scope> Optional<T> parentOf(Class<T> scopeType) {
        T found = null;
        for (Scope parent = this.parent(); parent != null; parent = parent.parent()) {
            if (parent.getClass().equals(scopeType)) {
                found = (T) parent;
                break;
            }
        }

        return Optional.ofNullable(found);
    }

    public final IMessageDispatcher localMessageDispatcher() {
        return this.localMessageDispatcher;
    }

    public final IMessageDispatcher messageDispatcher() {
        return this.messageDispatcher;
    }

    protected final void setParent(Scope parent) {
        this.parent = parent;
    }

    protected final void setSandbox(ISandbox sandbox) {
        this.sandbox = sandbox;
    }

    /**
     * Before setSandbox the id reads "?/" plus the scope id; afterwards it is the sandbox id, a
     * slash and the scope id.
     */
    public final String id() {
        return Optional.ofNullable(this.sandbox)
            .map(s -> s.id() + "/" + this.scopeId)
            .orElse("?/" + this.scopeId);
    }

    public final ISandbox sandbox() {
        return this.sandbox;
    }

    /**
     * State container for {@link Scope}
     *
     * @return Accessor to the state container.
     */
    public final PropertyAccessor states() {
        return this.states;
    }

    /**
     * Any service that can be used in this {@link Scope} and all child scopes, but may not in parent scopes.
     *
     * @return Service manager.
     */
    public final IServiceManager services() {
        return this.services;
    }

    public final IResourceProviderRegistry resourceProviders() {
        return this.resourceScopeProviderRegistry;
    }

    /**
     * A second close of either kind throws BpmException. If an extension or onClose throws, the
     * finally block still marks the scope closed and calls onClosedWithEx on every interceptor,
     * then the exception propagates.
     */
    public final void close(Throwable t) {
        if (this.isClosed)
            throw new BpmException("Context has already closed.");

        try {
            this.extensions.forEach(ICloseable::close);
            onClose(t);
        }
        finally {
            this.isClosed = true;
            this.interceptOnError(t);
        }
    }

    /**
     * onClose may replace the state, and interceptors see the replaced value; if onClose throws,
     * they receive the state as passed in.
     */
    public final TCloseState close(TCloseState state) {
        if (this.isClosed)
            throw new BpmException("Context has already closed.");

        try {
            this.extensions.forEach(ICloseable::close);
            state = onClose(state);
        }
        finally {
            this.isClosed = true;
            this.interceptOnPop(state);
        }

        return state;
    }

    /**
     * setParent must run before init, or the scope keeps its standalone registries and dispatcher.
     * With a parent, services and providers already set on this scope are copied into new child
     * registries created from the parent's, so builder registrations survive the swap.
     */
    protected final void init() {
        if (this.parent != null) {
            IServiceManager preConfiguredServices = this.services;
            this.services = ServiceManager.createWithParent(this.parent.services());
            this.services.registerAll(preConfiguredServices);

            IResourceProviderRegistry preConfiguredResourceReg = this.resourceScopeProviderRegistry;
            this.resourceScopeProviderRegistry = ResourceProviderRegistry.createWithParent(this.parent.resourceProviders());
            this.resourceScopeProviderRegistry.registerAll(preConfiguredResourceReg);
            this.messageDispatcher = this.parent.messageDispatcher;
        }

        // Extensions are handed to the local dispatcher before onInit, and interceptors hear
        // onInit last, after the subclass hook has run.
        this.extensions.forEach(this.localMessageDispatcher::registerAll);
        this.onInit();
        this.interceptOnPush();
    }

    /**
     * Interceptors are called in the order they were added; close calls them in reverse, so with A
     * then B the init order is A, B and the close order is B, A.
     */
    private void interceptOnPush() {
        Iterator<IScopeInterceptor> i = interceptors.iterator();
        while (i.hasNext()) {
            IScopeInterceptor icp = i.next();
            logInterception(icp, "onInit");
            icp.onInit(this);
        }
    }

    private void interceptOnPop(TCloseState closeState) {
        Iterator<IScopeInterceptor> i = interceptors.descendingIterator();
        while (i.hasNext()) {
            IScopeInterceptor icp = i.next();
            logInterception(icp, "onClosed");
            icp.onClosed(this, closeState);
        }
    }

    private void interceptOnError(Throwable t) {
        Iterator<IScopeInterceptor> i = interceptors.descendingIterator();
        while (i.hasNext()) {
            IScopeInterceptor icp = i.next();
            logInterception(icp, "onClosedWithEx");
            icp.onClosedWithEx(this, t);
        }
    }

    /**
     * The cast is unchecked, so a result of the wrong type fails only where the caller uses it as
     * TCloseState.
     */
    TCloseState execute(Function runnable) {
        return (TCloseState) runnable.apply(this);
    }

    private void logInterception(IScopeInterceptor i, String type) {
        log.trace("Intercepting " + type + " to " + i.getClass().getName());
    }

    protected void onInit() {
    }

    public final boolean closed() {
        return this.isClosed;
    }

    public void checkPoint(Object tag) {

    }

    /**
     * Default close hooks pass the state through unchanged and ignore the throwable.
     */
    protected TCloseState onClose(TCloseState closeState) {
        return closeState;
    }

    protected void onClose(Throwable t) {
    }

    /**
     * Returns the live deque, so changes made through it affect which interceptors run.
     */
    final Deque<IScopeInterceptor> interceptors() {
        return this.interceptors;
    }

    /**
     * The live list; subclasses add extensions here so that init hands them to the local
     * dispatcher and close closes them.
     */
    protected final List<ICloseable> extensions() {
        return this.extensions;
    }

    protected final void addInterceptor(IScopeInterceptor interceptor) {
        Guard.argNotNull("interceptor", interceptor);
        this.interceptors.add(interceptor);
    }

    public static <T extends Scope> Builder<T> build(Class<T> scopeType) {
        return new Builder<>(scopeType);
    }

    /**
     * Collects states, services, resource providers, interceptors and event handlers; create
     * builds the scope reflectively and copies everything into it. The scope comes back
     * uninitialized, with parent, sandbox and init still to be set.
     */
    public static class Builder<T extends Scope> {

        Class<T> scopeType;
        PropertyAccessor states;
        List<IScopeInterceptor> interceptors;
        ServiceManager services;
        ResourceProviderRegistry resourceProviders;
        Map<Class<? extends Event>, Function> eventHandlers;

        public Builder(Class<T> scopeType) {
            Guard.argNotNull("scopeType", scopeType);
            this.scopeType = scopeType;
            this.states = PropertyAccessor.empty();
            // This service manager has no sandbox; create copies its registrations into the
            // scope's own manager.
            this.services = ServiceManager.createWithoutSandbox();
            this.resourceProviders = ResourceProviderRegistry.create();
            this.interceptors = new LinkedList<>();
            this.eventHandlers = new LinkedHashMap<>();
        }

        public final Builder<T> withInterceptor(IScopeInterceptor interceptor) {
            Guard.argNotNull("interceptor", interceptor);
            this.interceptors.add(interceptor);
            return this;
        }

        public final <V extends IService> Builder<T> withService(Class<V> serviceType, V service) {
            Guard.argNotNull("serviceType", serviceType);
            Guard.argNotNull("service", service);
            this.services.register(service, serviceType);
            return this;
        }

        public final <V> Builder<T> withResourceProvider(Class<V> resourceType, ResourceProvider<V> provider) {
            Guard.argNotNull("resourceType", resourceType);
            Guard.argNotNull("provider", provider);
            this.resourceProviders.register(provider, resourceType, "");
            return this;
        }

        public final <V> Builder<T> withResource(Class<V> resourceType, V resource) {
            Guard.argNotNull("resourceType", resourceType);
            Guard.argNotNull("resource", resource);
            this.resourceProviders.register(ResourceProvider.of(resource), resourceType, "");
            return this;
        }

        public final Builder<T> withState(String name, Object value) {
            Guard.argNotEmpty("name", name);
            Guard.argNotNull("value", value);

            this.states.set(name, value);
            return this;
        }

        public final <E extends Event> Builder<T> withEventHandler(Class<E> messageType, Function<E, List<Event>> handler) {
            Guard.argNotNull("messageType", messageType);
            Guard.argNotNull("handler", handler);
            // Keyed by event type in a LinkedHashMap, so a second handler for the same type
            // replaces the first while keeping its original position.
            this.eventHandlers.put(messageType, handler);
            return this;
        }

        /**
         * States, services and providers are copied into the scope's own containers, interceptors
         * are added in builder order, and handlers go to the local dispatcher, not the shared one.
         */
        public final T create() {
            T scope = this.createScope();
            scope.states().setAll(this.states);
            scope.services().registerAll(this.services);
            scope.resourceProviders().registerAll(this.resourceProviders);
            this.interceptors.forEach(item -> scope.addInterceptor(item));
            this.eventHandlers.entrySet().forEach(entry -> scope.localMessageDispatcher().on(entry.getKey(), entry.getValue()));
            return scope;
        }

        /**
         * getConstructor finds only a public no-argument constructor; a missing one or a failing
         * constructor is wrapped in BpmException naming the type. Being protected, it can be
         * overridden by a subclass of Builder.
         */
        protected T createScope() {
            Constructor<T> constructor;
            try {
                constructor = this.scopeType.getConstructor();
            }
            catch (NoSuchMethodException e) {
                throw new BpmException("Cannot find empty constructor on type '" + this.scopeType.getName() + "'", e);
            }

            try {
                return constructor.newInstance();
            }
            catch (Exception e) {
                throw new BpmException("Cannot create new instance of type '" + this.scopeType.getName() + "'", e);
            }
        }
    }
}
