/*
 * Deprecated model contract exposing items, loading from a Container, and parameters.
 */
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.util.PropertyAccessor;

import java.util.List;

@Deprecated
public interface IModel<T> {
    List<T> items();

    void load(Container container);

    PropertyAccessor parameters();
}
