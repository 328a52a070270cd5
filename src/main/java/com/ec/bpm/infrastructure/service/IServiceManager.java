package com.ec.bpm.infrastructure.service;

import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.ICloseable;
import com.ec.bpm.util.model.IMutable;
import com.ec.bpm.util.model.MissingRequiredItem;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * <p>
 * Service manager is responsible for providing and accessing {@link IService} services.
 * </p>
 */
public interface IServiceManager extends IMutable<IServiceManager>, ICloseable {

    /**
     * Provides sandbox of this service
     * @return supplier of the sandbox
     */
    Supplier<ISandbox> sandbox();

    /**
     * Searches for a {@link IService} object  of concrete {@link Class} in the service manager. Returns {@link Optional#empty()} if no service found.
     * Lookup is made one-level higher to the parent service manager.
     * @param accessType type of service
     * @param <T> type type of service (interface)
     * @return instance of {@link IService} implementation in case service {@link Class} was registered in the container
     */
    <T extends IService> Optional<T> get(Class<T> accessType);

    /**
     * Searches for a {@link IService} object of concrete {@link Class} in the service manager. Throws {@link MissingRequiredItem}
     * in case service does not exist.
     * @param accessType type of service
     * @param <T> type type of service
     * @return instance of {@link IService} implementation in case service {@link Class} was registered in the container
     */
    default <T extends IService> T require(Class<T> accessType) {
        // A null type is rejected here, before get is called.
        Guard.argNotNull("accessType", accessType);
        // require does no lookup of its own. It succeeds exactly when get finds the type,
        // including any fallback to a parent manager that get performs, and throws
        // MissingRequiredItem only when get returns empty.
        return get(accessType).orElseThrow(() -> new MissingRequiredItem(accessType));
    }

    /**
     * Registers a service
     * @param service service instance
     * @param serviceType service type (interface) under which the object will be accessed
     */
    <T extends IService> void register(T service, Class<T> serviceType);


    /**
     * Removes object's implementation from container
     * @param serviceType service type (interface) under which the object will be accesible
     * @return instance of object deleted from the container
     */
    <T extends IService> Optional<T> remove(Class<T> serviceType);

    /**
     * Registers all {@link IService}s from given manager to the instance manager
     * @param serviceManager object container
     */
    void registerAll(IServiceManager serviceManager);

    /**
     * Clears all objects from the instance of object container
     */
    void clear();

    /**
     * Returns the types of registered services
     * @return service types
     */
    Collection<Class<? extends IService>> registered();


    /**
     * Get number of registered services
     */
    int size();

    /**
     * Frees up all observed resources
     */
    @Override
    void close();

}
