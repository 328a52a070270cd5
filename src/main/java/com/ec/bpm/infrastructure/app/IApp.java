/*
 * A runnable app: run takes a scope and arguments, and close does nothing by default.
 */
package com.ec.bpm.infrastructure.app;

import com.ec.bpm.util.PropertyAccessor;

import java.io.Closeable;

public interface IApp extends Closeable
{
    Object run(AppScope scope, PropertyAccessor args);

    @Override
    default void close()
    {
    }
}
