/*
 * Contract for a container view given to services: the container's properties, its reference, and
 * a way to register event handlers on it.
 */
package com.ec.bpm.infrastructure.container.services;

import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.util.PropertyAccessor;

public interface IContainerInfoAccessor extends IService {

    PropertyAccessor property();

    ContainerRef ref();

    void subscribe(Object eventHandler);
}
