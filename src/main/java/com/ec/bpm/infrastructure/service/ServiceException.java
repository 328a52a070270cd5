/*
 * Exception tagged with the service type it concerns. Each constructor matches a BpmException
 * constructor and also records the type, which serviceType() returns unchanged, including null.
 */
package com.ec.bpm.infrastructure.service;

import com.ec.bpm.BpmException;

public class ServiceException extends BpmException {
    private Class<? extends IService> serviceType;

    public ServiceException(Class<? extends IService> serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceException(Class<? extends IService> serviceType, String message) {
        super(message);
        this.serviceType = serviceType;
    }

    public ServiceException(Class<? extends IService> serviceType, String message, Throwable cause) {
        super(message, cause);
        this.serviceType = serviceType;
    }

    public ServiceException(Class<? extends IService> serviceType, Throwable cause) {
        super(cause);
        this.serviceType = serviceType;
    }

    public Class<? extends IService> serviceType(){
        return serviceType;
    }

}
