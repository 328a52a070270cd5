package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.IIdentifiable;
import com.ec.bpm.infrastructure.event.IMessageDispatcher;
import com.ec.bpm.infrastructure.event.ScopedMessageDispatcher;
import com.ec.bpm.infrastructure.sandbox.ISandboxed;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.infrastructure.service.ServiceManager;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.reflection.Types;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class DomainSupport extends ServiceBase implements IDomainSupport {

    private IMessageDispatcher messageDispatcher;
    private Map<Class,IEntityRepository> repositories = new HashMap<>();

    private Map<Class, IProcessManager> processManagers = new HashMap<>();

    private IServiceManager serviceManager;

    /**
     * Register a domain object as listener for domain messages
     */
    @Override
    public void register(Object domainObject)
    {
        Guard.argNotNull("domainObject",domainObject);

        // Every object is registered with the dispatcher first, whatever its type.
        messageDispatcher.registerAll(domainObject);

        if(domainObject instanceof ISandboxed )
            ((ISandboxed)domainObject).init(sandboxSupplier());

        // Checked in order: process manager, repository, domain service. An object implementing
        // several is registered only under the first match. Keyed by concrete class, so a second
        // instance of the same class replaces the first.
        if(domainObject instanceof IProcessManager)
        {
            IProcessManager processManager = (IProcessManager)domainObject;
            processManagers.put(processManager.getClass(),processManager);
        }
        else if(domainObject instanceof IEntityRepository)
        {
            Class<?> objType = domainObject.getClass();
            // Keyed by the entity type argument of IEntityRepository, so a later repository for
            // the same entity replaces the earlier one.
            Class entityType = Types.getTypeArgument(objType, IEntityRepository.class, 0);
            IEntityRepository repo = (IEntityRepository)domainObject;
            repositories.put(entityType,repo);
        }
        else if(domainObject instanceof IDomainService)
        {
            // Registered under its concrete class. Use registerService to expose it under another
            // access type. It is already subscribed above, so only the service manager takes it.
            serviceManager.register((IDomainService) domainObject,(Class) domainObject.getClass());
        }
    }

    @Override
    public <T extends IDomainService> void registerService(T service, Class<T> accessType)
    {
        // Unlike register, this always initializes the service with this sandbox supplier before
        // registering it.
        service.init(sandboxSupplier());
        _registerService(service,accessType);
    }

    private <T extends IDomainService> void _registerService(T service, Class<T> accessType)
    {
        messageDispatcher.registerAll(service);
        serviceManager.register(service,accessType);
    }

    /**
     * Posts a domain command
     *
     * @param command a command
     */
    @Override
    public void post(DomainCommand command)
    {
        messageDispatcher.post(command);
    }

    /**
     * Posts a domain event
     *
     * @param event an event
     */
    @Override
    public void post(DomainEvent event)
    {
        messageDispatcher.post(event);
    }

    /**
     * Flushes all events and commands that were posted since last flush
     */
    @Override
    public void flushMessages()
    {
        messageDispatcher.flush();
    }

    /**
     * Gets repository for provided entity type
     *
     * @param entityType entity type
     * @param <T> entity type type parameter
     * @return entity repository
     */
    @Override
    public <T extends IIdentifiable> IEntityRepository<T> repositoryOf(Class<T> entityType)
    {
        // Lookup by exact class; a subclass of a registered entity type is not matched and gets
        // RepositoryNotFound.
        return Optional.ofNullable(repositories.get(entityType)).orElseThrow(()->new RepositoryNotFound(entityType));
    }

    /**
     * Gets read only services
     */
    @Override
    public IServiceManager services()
    {
        // Callers get a read-only view, so they cannot register services through it.
        return serviceManager.asReadOnly();
    }

    @Override
    public void close()
    {
        messageDispatcher.close();
        repositories.clear();
        serviceManager.close();
    }

    @Override
    public void init()
    {
        // Must run before register, post or services, which all use these two fields.
        serviceManager = ServiceManager.create(sandboxSupplier());
        messageDispatcher = ScopedMessageDispatcher.create(sandboxSupplier());
    }
}
