package com.ec.bpm.util.model;

/**
 * A half-open range of comparable values: from is inclusive, to is exclusive. A null bound leaves
 * that side open.
 */
public class Range<T extends Comparable> implements IFilter<T> {
    private T from;
    private T to;

    public Range() {
    }

    public Range(T from, T to) {
        this.from = from;
        this.to = to;
    }

    public T getFrom() {
        return from;
    }

    public T getTo() {
        return to;
    }

    /**
     * Null never falls inside a range.
     */
    @Override
    public boolean canPass(T value) {
        if (value == null) return false;
        if (from != null && from.compareTo(value) > 0) return false;
        if (to != null && to.compareTo(value) <= 0) return false;
        return true;
    }

    @Override
    public String toString() {
        return "[" + from + ", " + to + ")";
    }
}
