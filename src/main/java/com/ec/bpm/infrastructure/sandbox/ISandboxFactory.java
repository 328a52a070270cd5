/*
 * Hands out a sandbox to the caller and can be closed.
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.util.model.ICloseable;

public interface ISandboxFactory extends ICloseable {
    ISandbox getOrCreate();
}
