package com.ec.bpm.infrastructure.service;

import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.util.model.ICloseable;

import java.util.function.Supplier;

/**
 * <p>
 * Service is a complex object (or a set of objects) with standardized interface.
 * <p>
 * Services are intended to provide the framework or application environment to the objects inside the scope,
 * for example an object may need to get access to message brokers, some persistence subsystem, or DI
 * agents etc. By design the main goal of service is to be a possible solution of enabling DI pattern in the scope.
 */
public interface IService extends ICloseable {

    /**
     * Initializes the service with the {@link ISandbox} object the service is attached to
     * @param sandboxSupplier supplier of the sandbox
     */
    public void init(Supplier<ISandbox> sandboxSupplier);

}
