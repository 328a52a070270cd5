/*
 * Wraps one runtime container identified by a ContainerRef. The constructor only creates the
 * dispatcher, service manager and registries; init(...) then reads a GeneralConfiguration, builds
 * the sandbox factory by reflection, registers the meta manager, app scheduler and domain support,
 * and starts the scheduler. properties(), sandbox().get(), config, run and meta all call
 * ensureInitialized, so init must come first or they throw ContainerNotInitialized. close stops
 * the scheduler and shuts the collaborators down, with a BeforeContainerClosed and an
 * AfterContainerClosed event posted around that teardown.
 */
package com.ec.bpm.infrastructure.container;

import com.ec.bpm.BpmException;
import com.ec.bpm.IIdentifiable;
import com.ec.bpm.infrastructure.app.AppScheduler;
import com.ec.bpm.infrastructure.app.BlockingStrategy;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.app.IAppScheduler;
import com.ec.bpm.infrastructure.app.MultipleInstance;
import com.ec.bpm.infrastructure.app.MultipleInstanceStrategy;
import com.ec.bpm.infrastructure.app.ScheduleOption;
import com.ec.bpm.infrastructure.container.events.AfterContainerClosed;
import com.ec.bpm.infrastructure.container.events.BeforeContainerClosed;
import com.ec.bpm.infrastructure.container.services.MetaManager;
import com.ec.bpm.infrastructure.container.services.impl.ContainerConfigService;
import com.ec.bpm.infrastructure.container.services.impl.inmem.MetaManagerInMemory;
import com.ec.bpm.infrastructure.domain.DomainSupport;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.event.IMessageDispatcher;
import com.ec.bpm.infrastructure.event.MessageDispatcher;
import com.ec.bpm.infrastructure.expattern.ExceptionPatternRegistry;
import com.ec.bpm.infrastructure.expattern.IExceptionPatternRegistry;
import com.ec.bpm.infrastructure.inbound.ex.RemoteInterfaceInvocationExceptionPattern;
import com.ec.bpm.infrastructure.inbound.ex.SendMessageFailed;
import com.ec.bpm.infrastructure.resource.IResourceProviderRegistry;
import com.ec.bpm.infrastructure.resource.ResourceProviderRegistry;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.sandbox.ISandboxFactory;
import com.ec.bpm.infrastructure.sandbox.IScopeExtensionRegistry;
import com.ec.bpm.infrastructure.sandbox.IScopeInterceptorRegistry;
import com.ec.bpm.infrastructure.sandbox.PerThreadScopeStackFactory;
import com.ec.bpm.infrastructure.sandbox.ScopeExtensionRegistry;
import com.ec.bpm.infrastructure.sandbox.ScopeInterceptorRegistry;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.infrastructure.service.ServiceManager;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.IPropertyAssessable;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.model.ICloseable;
import com.ec.bpm.util.model.IRegistry;
import com.ec.bpm.util.model.TypedRegistry;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.lang.reflect.Constructor;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

/**
 * Represents ECBPM runtime container.
 */
public final class Container implements ICloseable, IPropertyAssessable, IIdentifiable {

    /**
     * Configuration key whose value is the class name of the sandbox factory; when absent,
     * PerThreadScopeStackFactory is used.
     */
    public static final String ContextStackFactory_Name = "ecbpm.context_stack_factory";
    public static final String DefaultContextStackFactoryName = PerThreadScopeStackFactory.class.getName();
    public static final String MetaManagerFactory_Name = "ecbpm.meta.manager";
    /**
     * Configuration properties selected by this prefix are handed to the meta manager through
     * setAll during init.
     */
    public static final String MetaManager_AdditionalMetaPrefix = "ecbpm.meta.additional.";
    public static final String DefaultMetaManagerFactoryName = MetaManagerInMemory.Factory.class.getName();
    protected static final Logger logger = Logger.getLogger(Container.class);

    /**
     * Lock for the second check in init, so only one thread builds the container's services.
     */
    private final Object initSyncObj = new Object();

    /**
     * Volatile because init and ensureInitialized read it without holding initSyncObj.
     */
    private volatile boolean initialized = false;
    /**
     * Read and written only inside the synchronized close, and read by closed().
     */
    private boolean closed = false;

    private ContainerRef ref;
    private GeneralConfiguration config;
    private ISandboxFactory sandboxFactory;

    private IResourceProviderRegistry resourceProviderRegistry;
    private IServiceManager serviceManager;
    private IScopeInterceptorRegistry interceptorRegistry;
    private ExceptionPatternRegistry exceptionPatternRegistry;
    private IScopeExtensionRegistry scopeExtensionRegistry;
    private IMessageDispatcher messageDispatcher;

    public Container(ContainerRef ref) {
        Guard.argNotNull("ref", ref);

        this.ref = ref;

        // Only collaborators that need no configuration are built here; the sandbox factory and
        // the services that depend on configuration wait for init.
        this.messageDispatcher = MessageDispatcher.create();
        this.interceptorRegistry = ScopeInterceptorRegistry.create();
        // The service manager receives the lazy sandbox supplier rather than a sandbox, so the
        // container can be constructed before init; the supplier only fails if it is invoked
        // before init.
        this.serviceManager = ServiceManager.create(this.sandbox());
        this.scopeExtensionRegistry = ScopeExtensionRegistry.create();
        this.resourceProviderRegistry = ResourceProviderRegistry.create();
        this.exceptionPatternRegistry = ExceptionPatternRegistry.create();
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void subscribe(Object eventHandler) {
        Guard.argNotNull("eventHandler", eventHandler);
        this.messageDispatcher.registerAll(eventHandler);
    }

    /**
     * Returns container environment configuration properties.
     */
    @Override
    public PropertyAccessor properties() {
        this.ensureInitialized();
        return this.config.properties();
    }

    /**
     * Each call of the returned supplier asks the factory for its current sandbox, or a new one,
     * and names it after this container's ref; the call throws ContainerNotInitialized before
     * init.
     */
    public Supplier<ISandbox> sandbox() {
        return () -> {
            ISandbox sandbox = this.sandboxFactory().getOrCreate();
            sandbox.setName(this.ref().name());
            return sandbox;
        };
    }

    private ISandboxFactory sandboxFactory() {
        this.ensureInitialized();
        return sandboxFactory;
    }

    /**
     * Gives the callback a ContainerConfigService over this container's registries and properties,
     * running it inside a sandbox as a ContainerConfigurationScope. Because properties() is read,
     * it works only after init.
     */
    public void config(Consumer<ContainerConfigurationScope> config) {
        ContainerConfigService service = new ContainerConfigService(
                this.resourceProviderRegistry,
                this.serviceManager,
                this.interceptorRegistry,
                this.scopeExtensionRegistry,
                this.exceptionPatternRegistry,
                this.properties());

        this.sandbox().get().execute(new ContainerConfigurationScope(service),
                (scope) -> {
                    config.accept(scope);
                    // execute expects a function with a result, and the configuration callback has
                    // none, so null is returned.
                    return null;
                });
    }

    /**
     * Double-checked initialization: once initialized, later calls return at once and their
     * environment argument is ignored.
     */
    public void init(GeneralConfiguration environment) {
        if (this.initialized)
            return;
        synchronized (this.initSyncObj) {
            if (this.initialized)
                return;

            logger.debug("Initializing runtime container...");

            // The configuration must be stored first, because createContextStackFactory and
            // createMetaManager both read their class names from it.
            this.config = environment;
            // The typed registry hands the factory this container's own registry and manager
            // instances, keyed by the interfaces the factory can ask for.
            this.sandboxFactory = this.createContextStackFactory(TypedRegistry.build(
                    IResourceProviderRegistry.class, this.resourceProviderRegistry,
                    IServiceManager.class, this.serviceManager,
                    IScopeInterceptorRegistry.class, this.interceptorRegistry,
                    IExceptionPatternRegistry.class, this.exceptionPatternRegistry,
                    IMessageDispatcher.class, this.messageDispatcher,
                    IScopeExtensionRegistry.class, this.scopeExtensionRegistry));

            this.serviceManager.register(this.createMetaManager(), MetaManager.class);
            IAppScheduler appScheduler = new AppScheduler(this.sandbox());
            this.serviceManager.register(appScheduler, IAppScheduler.class);

            this.serviceManager.register(new DomainSupport(), IDomainSupport.class);

            this.exceptionPatternRegistry.register(new RemoteInterfaceInvocationExceptionPattern(),
                    SendMessageFailed.class);

            logger.debug("Runtime container initialized");
            // The flag is set before the scheduler starts, so anything the scheduler runs through
            // the sandbox supplier passes ensureInitialized.
            this.initialized = true;

            appScheduler.start();
        }
    }

    public Object run(IApp app, PropertyAccessor args) {
        return this.run(app, args, BlockingStrategy.Wait);
    }

    public Object run(IApp app, PropertyAccessor args, BlockingStrategy blockingStrategy) {
        Guard.argNotNull("app", app);
        Guard.argNotNull("blockingStrategy", blockingStrategy);
        this.ensureInitialized();

        MultipleInstanceStrategy multipleInstanceStrategy = MultipleInstanceStrategy.Allowed;
        MultipleInstance multipleInstance = app.getClass().getAnnotation(MultipleInstance.class);
        if (multipleInstance != null) {
            multipleInstanceStrategy = multipleInstance.value();
        }

        return this.serviceManager.require(IAppScheduler.class).run(app, args, new ScheduleOption(
                multipleInstanceStrategy, blockingStrategy));
    }

    public MetaManager meta() {
        this.ensureInitialized();
        return this.serviceManager.require(MetaManager.class);
    }

    /**
     * Loads the factory class named by the configuration, or MetaManagerInMemory.Factory by
     * default, and creates it through its no-argument constructor. The supplied manager is
     * initialized before the prefixed extra meta is applied, and every entry is then logged, with
     * missing values shown as empty. Any failure in loading or creating it is wrapped in a
     * BpmException.
     */
    private MetaManager createMetaManager() {
        String clazz = this.config.properties().getStr(MetaManagerFactory_Name).orElse(
                DefaultMetaManagerFactoryName);
        PropertyAccessor additionalMeta = this.config.properties().filter(
                MetaManager_AdditionalMetaPrefix, false);
        Class<? extends Supplier<MetaManager>> supplierClazz = null;

        try {
            supplierClazz = (Class<? extends Supplier<MetaManager>>) Class.forName(clazz);
        } catch (Exception e) {
            throw new BpmException("Cannot create meta manager.", e);
        }
        try {
            Supplier<MetaManager> supplier = supplierClazz.newInstance();
            MetaManager metaManager = supplier.get();
            metaManager.init();
            metaManager.setAll(additionalMeta);

            PropertyAccessor all = metaManager.getAll();
            Container.logger.info("Runtime container meta: ");
            for (String n : all.names())
                Container.logger.info("    " + n + ": " + all.getStr(n).orElse(""));

            return metaManager;
        } catch (Exception e) {
            throw new BpmException("Cannot create meta manager.", e);
        }
    }

    /**
     * The factory class must have a public constructor taking a single IRegistry, since
     * getConstructor only finds public constructors. A missing class, a missing constructor or a
     * failing constructor all surface as BpmException.
     */
    private ISandboxFactory createContextStackFactory(IRegistry arguments) {
        String clazz = this.config.properties().getStr(ContextStackFactory_Name).orElse(
                DefaultContextStackFactoryName);
        Class<? extends ISandboxFactory> contextStackFactoryClass = null;

        try {
            contextStackFactoryClass = (Class<? extends ISandboxFactory>) Class.forName(clazz);
        } catch (Exception e) {
            throw new BpmException("Cannot create stack factory.", e);
        }
        try {
            Constructor<? extends ISandboxFactory> constructor = contextStackFactoryClass.getConstructor(IRegistry.class);
            return constructor.newInstance(arguments);
        } catch (Exception e) {
            throw new BpmException("Cannot create stack factory.", e);
        }
    }

    protected void ensureInitialized() {
        if (!this.initialized) {
            throw new ContainerNotInitialized(this.ref());
        }
    }

    /**
     * Repeated calls do nothing. The flag is set only at the end, so if a step throws, a later
     * call runs the whole sequence again.
     */
    @Override
    public synchronized void close() {
        if (this.closed)
            return;
        logger.info("Closing ECBPM container '" + this.ref().globalId() + "'...");

        try {
            // A graceful stop is tried first; if it throws, stop(true) is called instead.
            this.serviceManager.require(IAppScheduler.class).stop();
        } catch (Exception e) {
            this.serviceManager.require(IAppScheduler.class).stop(true);
        }
        // BeforeContainerClosed is posted while the services are still open, so handlers can still
        // use them.
        this.messageDispatcher.post(new BeforeContainerClosed(this));
        this.serviceManager.close();
        this.resourceProviderRegistry.close();
        this.sandboxFactory.close();
        // AfterContainerClosed is posted before the dispatcher itself closes, so subscribers still
        // receive it.
        this.messageDispatcher.post(new AfterContainerClosed(this));
        this.messageDispatcher.close();
        this.closed = true;
        logger.info("Closed ECBPM container '" + this.ref().globalId() + "'");
    }

    public boolean closed() {
        return this.closed;
    }

    @Override
    public ContainerRef ref() {
        return this.ref;
    }

}
