/*
 * One link of a handler chain; setNext and getNext manage its successor.
 */
package com.ec.bpm.util.model.chaining;

public interface IHandler<TValueIn, TValueOut> {
    TValueOut handle(TValueIn tValueIn);

    void setNext(IHandler<TValueIn, TValueOut> mapping);

    IHandler<TValueIn, TValueOut> getNext();
}
