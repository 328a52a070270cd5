package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.IIdentifiable;
import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.UuidRef;

import java.util.function.Supplier;

/**
 *
 * Implementation of the entity repository
 */
public abstract class EntityRepositoryBase<T extends IIdentifiable> implements IEntityRepository<T> {

    /**
     * Created from a fixed string each time a repository is constructed.
     */
    private Ref ref = UuidRef.create("c5f5aae5");

    private Supplier<ISandbox> sandboxSupplier;

    protected EntityRepositoryBase()
    {
    }

    /**
     * Repository's reference
     */
    @Override
    public Ref ref()
    {
        return ref;
    }

    /**
     * Initializes the repository
     *
     * @param sandboxSupplier sandbox supplier
     */
    @Override
    public final void init(Supplier<ISandbox> sandboxSupplier)
    {
        // The supplier is stored before the subclass hook runs, so init() can already use
        // sandbox().
        this.sandboxSupplier = sandboxSupplier;
        init();
    }

    protected void init() {

    }

    /**
     * Access to the sandbox. Shouldn't be resolved and stored. Access only from handlers
     */
    protected final ISandbox sandbox()
    {
        // Resolved on every call. Calling this before init(Supplier) dereferences null.
        return sandboxSupplier.get();
    }

    /**
     * Gets the current scope
     */
    protected final Scope currentScope() {
        return sandbox().current();
    }

    protected IDomainSupport domainSupport() {
        // Looked up from the current scope on every call, never cached.
        return currentScope().services().require(IDomainSupport.class);
    }
}
