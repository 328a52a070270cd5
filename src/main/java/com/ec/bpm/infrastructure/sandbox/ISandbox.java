/*
 * Defines a sandbox: an identified holder that exposes its current scope and runs a function
 * inside a given scope, plus Empty, a shared instance that does no scope handling.
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.infrastructure.event.MessageDispatcher;
import com.ec.bpm.infrastructure.resource.ResourceProviderRegistry;
import com.ec.bpm.infrastructure.service.ServiceManager;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.IMutable;
import com.ec.bpm.util.model.INameUpdatable;

import java.util.function.Function;

public interface ISandbox extends IMutable<ISandbox>, INameUpdatable {

    public static String newId() {
        return "sandbox-" + Strings.shortUnique();
    }

    public Scope current();

    public String id();

    /**
     * T must extend the scope's close state, so the function's result can serve as that scope's
     * close state.
     */
    public <TCloseState, T extends TCloseState, TScope extends Scope<TCloseState>>
    T execute(TScope scope, Function<TScope, T> runnable);

    /**
     * Empty never pushes scopes: current always returns the one RootScope built from fresh
     * registries, and execute simply applies the function to the scope passed in.
     */
    ISandbox Empty = new ISandbox() {

        private String name;

        @Override
        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public ISandbox asReadOnly() {
            return this;
        }

        // The service manager is given this Empty instance as its sandbox; setSandbox is never
        // called on this root scope, so its id starts with "?/".
        private RootScope rootScope = new RootScope(ResourceProviderRegistry.create(), ServiceManager.create(() -> this), MessageDispatcher.create());
        private final String id = ISandbox.newId();

        @Override
        public Scope current() {
            return this.rootScope;
        }

        @Override
        public String id() {
            return this.id;
        }

        @Override
        public <TCloseState, T extends TCloseState, TScope extends Scope<TCloseState>> T execute(TScope scope, Function<TScope, T> runnable) {
            return runnable.apply(scope);
        }
    };
}
