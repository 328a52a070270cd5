/*
 * Option store backed by a TypedCollection and keyed by option class.
 */
package com.ec.bpm.util.model.chaining;

import com.ec.bpm.util.model.TypedCollection;

import java.util.Collection;

public class OptionProvider implements IOptionProvider {

    private TypedCollection<Option> options;

    public OptionProvider() {
        this.options = new TypedCollection<>();
    }

    @Override
    public <T extends Option> T get(Class<T> optionClazz) {
        return this.options.get(optionClazz);
    }

    @Override
    public <T extends Option> T getOrRegister(T option) {
        // Looks up by the argument's runtime class; when nothing is stored, the argument is added
        // and returned, otherwise the stored option is returned.
        Option opt = this.options.get(option.getClass());
        if (opt == null) {
            this.options.add(option);
            opt = option;
        }
        return (T) opt;
    }

    @Override
    public <T extends Option> T remove(Class<T> optionClazz) {
        return this.options.removeByType(optionClazz);
    }

    @Override
    public Collection<Option> getAll() {
        return this.options.getAll();
    }
}
