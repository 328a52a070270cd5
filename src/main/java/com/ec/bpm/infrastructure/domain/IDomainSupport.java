/*
 * Declares a service through which domain code registers objects and domain services, posts
 * commands and events, flushes posted messages, looks up the repository for an entity type, and
 * reaches the service manager.
 */
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.IIdentifiable;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.infrastructure.service.IServiceManager;

public interface IDomainSupport extends IService {
	void register(Object domainObject);

	<T extends IDomainService> void registerService(T serviceObj, Class<T> serviceType);

	void post(DomainCommand command);

	void post(DomainEvent event);

	void flushMessages();

	<T extends IIdentifiable> IEntityRepository<T> repositoryOf(Class<T> entityType);

	IServiceManager services();
}
