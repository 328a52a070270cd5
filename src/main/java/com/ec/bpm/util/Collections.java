/*
 * Static helpers that add an element only when non-null and build a new list from one leading item
 * followed by an iterable's elements.
 */
package com.ec.bpm.util;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class Collections
{
    public static boolean addNonNull(Collection collection, Object obj) {
        if (obj != null) {
            return collection.add(obj);
        }

        return false;
    }

    public static <T> List<T> join(T item, Iterable<T> itemsAfter) {
        List<T> l = new LinkedList<>();
        l.add(item);

        for(T t : itemsAfter) {
            l.add(t);
        }

        return l;
    }
}
