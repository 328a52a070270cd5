/*
 * Lets an object receive a supplier through which it obtains its sandbox.
 */
package com.ec.bpm.infrastructure.sandbox;

import java.util.function.Supplier;

public interface ISandboxed {
    void init(Supplier<ISandbox> sandboxProvider);
}
