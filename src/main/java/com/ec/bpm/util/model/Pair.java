package com.ec.bpm.util.model;

import java.util.function.Function;

/**
 * Represents a tuple with 2 items - first and second.
 *
 * @param <T> Represents the type of the first item.
 * @param <U> Represents the type of the second item.
 * @apiNote This class can be used where its appropriate.
 * For most usage it is more appropriate to create a lightweight class keeping of its actual action.
 * <p/><p/>
 * When to use:<p/>
 * - Passing more than one value to a method that expects to deal with single object.<br>
 * - To return more than the one value when the code can handle it without nested classes.<br>
 * - When need to store temporary bound to values.<br>
 * <p/><p/>
 * When not to use:<br/>
 * - For storing data - create a value object representation of that data.
 */
public class Pair<T, U> extends Tuple {

    public Pair() {
        // Starts with both items null and writable.
        super(2);
    }

    /**
     * Creates a new pair object with the given items as first and second.
     *
     * @param first  The first item
     * @param second The second item
     */
    public Pair(T first, U second) {
        // Goes through Tuple's varargs constructor, which copies the array; the pair starts
        // writable.
        super(first, second);
    }

    /**
     * Returns the first item.
     *
     * @return
     */
    public T first() {
        // Unchecked cast: a wrongly typed item only fails where the caller uses it.
        return (T) this.get(0, Object.class);
    }

    /**
     * Returns the second item.
     *
     * @return
     */
    public U second() {
        return (U) this.get(1, Object.class);
    }

    /**
     * Throws IllegalStateException on a read-only copy made by asReadonly().
     */
    public void setFirst(T first) {
        set(0, first);
    }

    public void setSecond(U second) {
        set(1, second);
    }

    public static final <TOne, TTwo> Pair<TOne, TTwo> of(TOne one, TTwo two) {
        return new Pair<>(one, two);
    }

    /**
     * Mapping helper, e.g. pairs.stream().map(Pair.toPickOne()) gives the first items.
     */
    public static final <TOne, TTwo> Function<Pair<TOne, TTwo>, TOne> toPickOne() {
        return obj -> obj.first();
    }

    public static final <TOne, TTwo> Function<Pair<TOne, TTwo>, TTwo> toPickTwo() {
        return obj -> obj.second();
    }
}
