/*
 * Holds services keyed by access type and resolves lookups through an optional parent manager. get
 * searches the local collection first and asks the parent only on a miss, so a local registration
 * hides the parent's one. The sandbox supplier is either given directly or, when null, taken from
 * the parent once at construction. register passes that supplier to each service's init. The
 * parent is kept as a supplier and read again on every lookup.
 */
package com.ec.bpm.infrastructure.service;

import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.ICloseable;
import com.ec.bpm.util.model.TypedCollection;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * <p>
 * ServiceManager manages a set of services.
 * </p>
 */
public class ServiceManager implements IServiceManager {

    private final TypedCollection<IService> services;
    private final Supplier<IServiceManager> parent;
    protected final Supplier<ISandbox> sandboxSupplier;

    /**
     * A null collection means a new empty one; asReadOnly passes the result of
     * services.asReadOnly() instead.
     */
    private ServiceManager(Supplier<ISandbox> sandboxSupplier, Supplier<IServiceManager> parent, TypedCollection<IService> services){
        if ( services == null )
            this.services =  new TypedCollection<>();
        else
            this.services = services;
        this.parent = parent;
        if ( sandboxSupplier != null )
            this.sandboxSupplier = sandboxSupplier;
        else
            this.sandboxSupplier = parent().map(p -> p.sandbox()).orElse(null);
    }


    private Optional<IServiceManager> parent(){
        // Both a null parent supplier and a supplier that returns null count as having no parent.
        return Optional.ofNullable(parent).flatMap(p-> Optional.ofNullable(p.get()));
    }


    /**
     * Create an instance of ServiceManagerObject
     *
     * @param parent parent service manager
     * @return Instance of this object
     */
    public static IServiceManager createWithParent(IServiceManager parent) {
        Guard.argNotNull("parent", parent);
        return new ServiceManager(null, () -> parent, null);
    }

    /**
     * Create an instance of ServiceManagerObject
     *
     * @param parent supplier of the parent service manager
     * @return Instance of this object
     */
    public static IServiceManager createWithParent(Supplier<IServiceManager> parent) {
        Guard.argNotNull("parent", parent);
        return new ServiceManager(null, parent, null);
    }


    public static ServiceManager create(Supplier<ISandbox> sandboxSupplier) {
        Guard.argNotNull("sandboxSupplier", sandboxSupplier);

        return new ServiceManager(sandboxSupplier, null, null);
    }

    public static ServiceManager createWithoutSandbox(){
        // sandbox() then returns a non-null supplier whose get() yields null, unlike a manager
        // whose supplier itself is null.
        return new ServiceManager(()->null, null, null);
    }

    @Override
    public IServiceManager asReadOnly() {
        // The read-only manager keeps this manager's sandbox supplier and parent supplier.
        return new ServiceManager(sandboxSupplier, parent, services.asReadOnly());
    }

    @Override
    public Supplier<ISandbox> sandbox() {
        return sandboxSupplier;
    }

    @Override
    public <T extends IService> Optional<T> get(Class<T> accessType) {
        Guard.argNotNull("accessType", accessType);
        Optional<T> service = Optional.ofNullable(services.get(accessType));

        Optional<IServiceManager> parent = parent();
        // The parent, being a manager itself, may in turn ask its own parent, so the search climbs
        // the whole chain until a match.
        if (!service.isPresent() && parent.isPresent()){
            service = parent.flatMap(p -> p.get(accessType));
        }

        return service;
    }


    @Override
    public <T extends IService> void register(T service, Class<T> accessType) {
        Guard.argNotNull("service", service);
        Guard.argNotNull("accessType", accessType);

        // The service is added before init runs, and the supplier passed to it can be null when
        // the manager had neither a supplier nor a parent sandbox.
        services.add(service, accessType);
        service.init(sandboxSupplier);
    }


    @Override
    public <T extends IService> Optional<T> remove(Class<T> accessType) {
        Guard.argNotNull("accessType", accessType);

        synchronized (services) {
            return Optional.ofNullable(services.removeByType(accessType));
        }
    }

    @Override
    public void registerAll(IServiceManager serviceManager) {
        Guard.argNotNull("serviceManager", serviceManager);

        synchronized (services) {
            // For other implementations, each registered type is resolved through require. In both
            // branches, added services are not re-initialized with this manager's sandbox
            // supplier.
            if ( serviceManager instanceof ServiceManager)
                services.addAll(((ServiceManager)serviceManager).services);
            else
                serviceManager.registered().forEach(serv -> services.add(serviceManager.require(serv)));
        }
    }

    @Override
    public void clear() {
        synchronized (services) {
            services.clear();
        }
    }

    @Override
    public Collection<Class<? extends IService>> registered() {
        return services.getTypes();
    }

    @Override
    public int size() {
        return services.size();
    }

    @Override
    public void close() {
        synchronized (services) {
            // Only local services are closed before clearing; the parent's services stay open
            // unless closeRecursively is used.
            services.forEach(ICloseable::close);
            clear();
        }
    }

    /**
     * Closes the services of this manager and of its parent
     */
    public void closeRecursively(){
        close();
        // Only the direct parent is closed, through its own close.
        parent().ifPresent(p -> p.close());
    }


}
