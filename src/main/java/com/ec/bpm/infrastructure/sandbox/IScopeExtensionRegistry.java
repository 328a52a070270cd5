/*
 * Holds extension factories per scope type; get returns the extensions for a given scope, and
 * remove drops a type's entries.
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.util.model.IMutable;

import java.util.List;
import java.util.function.Function;

public interface IScopeExtensionRegistry extends IMutable<IScopeExtensionRegistry> {

    <T extends Scope> List<IScopeExtension<T>> get(T scope);

    <T extends Scope> void register(Function<T, IScopeExtension<T>> factory, Class<T> scopeType);

    void remove(Class<? extends Scope> scopeType);
}
