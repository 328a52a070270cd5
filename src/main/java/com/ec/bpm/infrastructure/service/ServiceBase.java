/*
 * Base for services that keeps the sandbox supplier given at init and derives from it the current
 * scope, its message dispatcher and its service manager. The helpers look up the current scope on
 * every call, so init must run before any of them is used.
 */
package com.ec.bpm.infrastructure.service;

import com.ec.bpm.infrastructure.event.Command;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.sandbox.Scope;

import java.util.function.Supplier;

public abstract class ServiceBase implements IService{
    private Supplier<ISandbox> sandboxSupplier;

    protected final Supplier<ISandbox> sandboxSupplier(){
        return sandboxSupplier;
    }

    protected final ISandbox sandbox(){
        return sandboxSupplier.get();
    }

    protected final Scope currentScope(){
        return sandbox().current();
    }

    protected final void post(Event event){
        currentScope().messageDispatcher().post(event);
    }

    protected final void post(Command command){
        currentScope().messageDispatcher().post(command);
    }

    protected final <T extends IService> T requireService(Class<? extends T> serviceType){
        return currentScope().services().require(serviceType);
    }

    @Override
    public final void init(Supplier<ISandbox> sandboxSupplier) {
        // The supplier is stored before the init() hook runs, so subclasses can already use the
        // helpers inside that hook.
        this.sandboxSupplier = sandboxSupplier;
        init();
    }

    protected void init(){}
}
