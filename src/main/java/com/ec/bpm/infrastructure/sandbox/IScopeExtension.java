package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.util.model.ICloseable;

/**
 * Scope extension to add any functionality to a {@link Scope}.
 */
public interface IScopeExtension<T extends Scope> extends ICloseable {
}
