/*
 * Gives process managers a reference fixed at construction and access to services through a
 * sandbox. The final init(Supplier) stores the sandbox supplier and then calls the no-argument
 * init hook. After that, each call to sandbox(), currentScope(), domainSupport() or queryService()
 * asks the supplier again and reads services from the scope that is current at that moment.
 */
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.UuidRef;

import java.util.function.Supplier;

public abstract class ProcessManagerBase implements IProcessManager {
	private Ref ref;
	private Supplier<ISandbox> sandboxSupplier;

	protected ProcessManagerBase() {
		ref = UuidRef.create("2ee98396");
	}

	@Override
	public Ref ref() {
		return ref;
	}

	@Override
	public final void init(Supplier<ISandbox> sandboxSupplier) {
		this.sandboxSupplier = sandboxSupplier;

		init();
	}

	/**
	 * Subclass may use this lifecycle method to initialize
	 * its state in the new sandbox
	 */
	protected void init() {
	}

	/**
	 * init(Supplier) must have run first, because the supplier field stays null until then.
	 */
	protected final ISandbox sandbox() {
		return sandboxSupplier.get();
	}

	protected final Scope currentScope() {
		return sandbox().current();
	}

	protected IDomainSupport domainSupport() {
		return this.currentScope().services().require(IDomainSupport.class);
	}

	protected IQueryService queryService() {
		return this.currentScope().services().require(IQueryService.class);
	}
}
