/*
 * Typed collection that chooses each element's type key itself: add asks Types.getTypeArgument for
 * the argument at typeParameterIndex of interfaceClazz as seen from the element's class, then
 * stores the element under that type.
 */
package com.ec.bpm.util.model;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.reflection.Types;

import java.io.Serializable;

public class GenericTypedCollection<TValue> extends TypedCollection<TValue> implements Serializable
{
    private int typeParameterIndex;
    private Class<? super TValue> interfaceClazz;

    @Deprecated
    public GenericTypedCollection ()
    {
    }

    public GenericTypedCollection (Class<? super TValue> interfaceClazz, int typeParameterIndex)
    {
        Guard.argNotNull ("interfaceClazz", interfaceClazz);
        // Zero is accepted; only negative indexes are rejected.
        if (typeParameterIndex < 0)
        {
            throw new IllegalArgumentException ("Type parameter index cannot be smaller than 0.");
        }

        this.typeParameterIndex = typeParameterIndex;
        this.interfaceClazz = interfaceClazz;
    }

    @Override
    public boolean add (TValue tValue)
    {
        // A null element fails here at getClass before anything is stored.
        Class typeArgument = Types.getTypeArgument (tValue.getClass (), interfaceClazz, typeParameterIndex);
        return add (tValue, typeArgument);
    }
}
