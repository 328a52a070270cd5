package com.ec.bpm.util.model;

/**
 * Represents a tuple of three items.
 *
 * @param <T> Represents the type of the first item.
 * @param <U> Represents the type of the second item.
 * @param <V> Represents the type of the third item.
 */
public class Triple<T, U, V> extends Tuple {

    /**
     * Both constructors are private, so of() is the only way to create a Triple.
     */
    @Deprecated
    private Triple() {
        super(3);
    }

    /**
     * Creates a new tuple with the given items as first, second and third.
     *
     * @param first  The first item
     * @param second The second item
     * @param third  The third item
     */
    private Triple(T first, U second, V third) {
        // Passed through Tuple's varargs constructor, which copies the items.
        super(first, second, third);
    }

    public T first() {
        return (T) this.get(0, Object.class);
    }

    public U second() {
        return (U) this.get(1, Object.class);
    }

    public V third() {
        return (V) this.get(2, Object.class);
    }

    public void setFirst(T first) {
        set(0, first);
    }

    public void setSecond(U second) {
        set(1, second);
    }

    public void setThird(V third) { set(2, third); }

    public static final <T, U, V> Triple<T, U, V> of(T first, U second, V third){
        return new Triple<>(first, second, third);
    }
}
