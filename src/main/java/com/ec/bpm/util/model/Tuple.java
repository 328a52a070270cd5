package com.ec.bpm.util.model;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ObjectHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * Represents a tuple with n items. Tuples can hold items of any type without specifying any of them as it is main
 * difference from pair which is strongly typed.
 *
 */
public class Tuple implements Comparable<Tuple>, Serializable {
    /**
     * Shared instance with zero slots; any set() on it throws ArrayIndexOutOfBoundsException.
     */
    public static final Tuple Empty = new Tuple(0);
    private Object[] items;
    private boolean isReadonly;

    public Tuple(int count) {
        // The array is freshly allocated here, so no copy is needed.
        this(new Object[count], false);
    }

    /**
     * Creates a new tuple by copying the given items to a new local list.
     *
     * @param items
     */
    public Tuple(Object... items) {
        // The array is cloned so later changes to the caller's array don't leak in. A single int
        // or Integer argument picks Tuple(int) instead, giving a tuple of that many null slots.
        this(items, true);
    }

    /**
     * Creates a new tuple with the given array.
     *
     * @param items
     * @param copyArray Whether to copy this array to a new object.
     */
    private Tuple(Object[] items, boolean copyArray) {
        Guard.argNotNull("items", items);

        this.items = copyArray
                ? items.clone()
                : items;

        // Every tuple starts writable; only asReadonly() sets the flag.
        this.isReadonly = false;
    }

    /**
     * Creates a tuple by copying the elements from the given array by range.
     *
     * @param items
     * @param start
     * @param end
     * @return
     */
    public static Tuple ofRange(Object[] items, int start, int end) {
        // The end is exclusive: five items with start 1 and end 3 give a tuple of the items at 1
        // and 2.
        return new Tuple(Arrays.copyOfRange(items, start, end));
    }

    public <T> T get(int position, Class<T> clazz) {
        return ObjectHelper.as(items[position], clazz);
    }

    public Object get(int position) {
        return items[position];
    }

    public <T> T getLast(Class<T> clazz) {
        // An empty tuple returns null instead of throwing.
        if (items.length == 0) {
            return null;
        }

        return ObjectHelper.as(items[items.length - 1], clazz);
    }

    public String getString(int position) {
        Object item = items[position];
        // Null passes through as null; any other non-String item throws.
        if (!(item instanceof String) && item != null) {
            throw new IllegalStateException("Value on position is not of type " + String.class.getName());
        }

        return (String) item;
    }

    public String getString(int position, String defaultValue) {
        // Only positions at or past the end return the default; a negative position still throws.
        if (items.length <= position) return defaultValue;
        return ObjectHelper.as(items[position], String.class);
    }

    public Long getLong(int position) {
        return this.get(position, Long.class);
    }

    public Date getDate(int position) {
        return this.get(position, Date.class);
    }

    /**
     * Returns the number of items.
     *
     * @return
     */
    public int size() { return items.length;    }

    /**
     * Copies all items to an array and returns it.
     *
     * @return
     */
    public Object[] toArray() {
        return Arrays.copyOf(items, items.length);
    }

    /**
     * Copies all items from the given start position and returns it as an array which represents
     * another tuple or a complete array.
     *
     * @param start
     * @return
     */
    public Object[] toArray(int start) {
        return Arrays.copyOfRange(items, start, items.length);
    }

    /**
     * Copies count number of items to a newly created array.
     *
     * @param start
     * @param length
     * @return
     */
    public Object[] toArray(int start, int length) {
        // Copies indexes start to start+length-1, e.g. start 2 and length 3 gives items 2, 3 and
        // 4.
        return Arrays.copyOfRange(items, start, start + length);
    }

    public boolean checkItemTypes(Class<?>... types) {
        Guard.argNotNull("types", types);

        // The counts must match exactly; a null item fails isInstance and never matches its type.
        if (types.length != items.length) return false;

        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new IllegalArgumentException("null value found on argument 'types', on position " + i);

            if (!types[i].isInstance(items[i]))
                return false;
        }

        return true;
    }

    /**
     * Returns a readonly copy of this tuple.
     *
     * @return
     */
    public Tuple asReadonly() {
        // Passing the array through the varargs constructor clones it, so the read-only tuple is a
        // snapshot unaffected by later set() calls on this one.
        Tuple tuple = new Tuple(this.items);
        tuple.isReadonly = true;
        return tuple;
    }

    public boolean isReadonly() {
        return this.isReadonly;
    }

    public void set(int position, Object value) {
        if (isReadonly)
            throw new IllegalStateException("This tuple is readonly, set operation is not allowed");

        // Size is fixed at construction; a position outside it throws.
        items[position] = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a Pair and a Tuple with the same items compare equal; hashCode uses the
        // same array, so they hash alike.
        if (o == null || !(o instanceof Tuple)) return false;

        Tuple tuple = (Tuple) o;
        return Arrays.equals(items, tuple.items);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(items);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Tuple{");
        sb.append("items=").append(items == null ? "null" : Arrays.asList(items).toString());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(Tuple o) {
        if (o == null) return 1; // by default, all objects are greater than null.
        if (this == o) return 0;

        // Missing trailing items count as null, which sorts first: (1) vs (1, 2) gives -1, while
        // (1, null) vs (1) gives 0.
        int elementCount = Math.max(this.size(), o.size());
        for (int i = 0; i < elementCount; i++) {
            // missing elements of the shorter tuple are treated as null
            final Object o1 = i < this.size() ? this.get(i) : null;
            final Object o2 = i < o.size() ? o.get(i) : null;

            if (o1 == null && o2 == null) continue;
            if (o1 == null) return -1;
            if (o2 == null) return 1;

            // Equal items are skipped without requiring Comparable.
            if (!Objects.equals(o1, o2)) {
                if (!(o1 instanceof Comparable))
                    throw new IllegalStateException("Cannot compare element on index " + i + " does not implement Comparable interface");

                // Raw compareTo; items of unrelated types can throw ClassCastException.
                int compareVal = ((Comparable) o1).compareTo(o2);
                if (compareVal != 0) return compareVal;
            }
        }

        return 0;
    }
}
