/*
 * Orders objects by a sequence of extracted Comparable keys, consulting the next key only when all
 * earlier ones tie. The SortingDirection, Ascending when null, is applied to each nonzero result.
 */
package com.ec.bpm.util;

import java.util.Comparator;
import java.util.function.Function;

public class MultiValueComparator<T> implements Comparator<T> {

    private final SortingDirection direction;
    private final Function<T, ? extends Comparable>[] valuePickers;

    public MultiValueComparator(Function<T, ? extends Comparable>[] valuePickers) {
        this(valuePickers, SortingDirection.Ascending);
    }

    public MultiValueComparator(Function<T, ? extends Comparable>[] valuePickers, SortingDirection direction) {
        Guard.argNotEmpty("valuePickers", valuePickers);

        if(direction == null) {
            direction = SortingDirection.Ascending;
        }

        this.valuePickers = valuePickers;
        this.direction = direction;
    }

    @Override
    public int compare(T o1, T o2) {
        // Identical references, including two nulls, are equal. A single null counts as smaller
        // before direction is applied.
        if (o1 == o2) {
            return 0;
        } else if (o1 == null && o2 != null) {
            return direction.apply(-1);
        } else if (o1 != null && o2 == null) {
            return direction.apply(1);
        }

        for (Function<T, ? extends Comparable> picker : valuePickers) {
            Comparable c1 = picker.apply(o1);
            Comparable c2 = picker.apply(o2);
            // compareTo is called on the first picked value, so each picker must yield non-null
            // values for non-null objects.
            int c = c1.compareTo(c2);
            if (c != 0) {
                return direction.apply(c);
            }
        }


        return 0;
    }


}
