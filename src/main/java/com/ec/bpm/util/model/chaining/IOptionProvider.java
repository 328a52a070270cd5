/*
 * Store of Option objects that are looked up, added and removed by their class.
 */
package com.ec.bpm.util.model.chaining;

import java.util.Collection;

public interface IOptionProvider {
    public <T extends Option> T get(Class<T> optionClazz);

    public <T extends Option> T getOrRegister(T option);

    public <T extends Option> T remove(Class<T> optionClazz);

    public Collection<Option> getAll();
}
