package com.ec.bpm.communication.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates a property setter used to store parameters in objects for calling or receiving services.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD })
public @interface ParameterSetter
{
    // Name of the parameter this setter receives; Echo uses the same name here as in its
    // @SendAsQueryParameter getter.
    public abstract String value();
}
