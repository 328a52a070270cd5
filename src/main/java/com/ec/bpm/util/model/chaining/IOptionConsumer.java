/*
 * Implemented by objects that receive an option provider through setProvider.
 */
package com.ec.bpm.util.model.chaining;

public interface IOptionConsumer {
    public void setProvider(IOptionProvider optionProvider);
}
