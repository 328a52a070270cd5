/*
 * A Collection of Obj items backed by a List, with an optional index from each item's ref globalId
 * to the item. Indexing is off until enableIndexing builds it from the current items. After that,
 * the mutators here update the index alongside the list, and lookups by ref or globalId need it
 * enabled. On top of this it offers grouping into maps, in-place sorting, filtering, value
 * picking, and first or last access.
 */
package com.ec.bpm.util;

import com.ec.bpm.Ref;
import com.ec.bpm.util.model.IMutable;
import com.ec.bpm.util.model.MissingRequiredItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ObjCollection<T extends Obj> implements Collection<T>, IMutable<ObjCollection<T>> {
    private static final int DefaultCapacity = 10;
    private List<T> items;
    /**
     * A null value means indexing is disabled; the field is marked transient.
     */
    private transient Map<String, T> index;

    /**
     * Wraps the given list directly, without copying. as, find and getFirst all build results this
     * way.
     */
    protected ObjCollection(List<T> items) {
        Guard.argNotNull("items", items);
        this.items = items;
    }

    public ObjCollection() {
        this(DefaultCapacity);
    }

    public ObjCollection(int initSize) {
        this.items = new ArrayList<>(initSize);
    }

    public static <T extends Obj> ObjCollection<T> empty() {
        return new ObjCollection<>(0);
    }

    public static <T extends Obj> ObjCollection<T> of(T... objs) {
        ObjCollection<T> r = new ObjCollection<>(objs.length);
        java.util.Collections.addAll(r, objs);
        return r;
    }

    public static <T extends Obj> ObjCollection<T> of(Collection<T> objs) {
        ObjCollection<T> r = new ObjCollection<>(objs.size());
        r.addAll(objs);
        return r;
    }

    /**
     * No copy is made, so edits made straight to the caller's list bypass any index.
     */
    public static <T extends Obj> ObjCollection<T> as(List<T> objs) {
        return new ObjCollection<>(objs);
    }

    /**
     * Returns a copy, so later edits to either list are independent.
     */
    public List<T> toList() {
        return new ArrayList<>(items);
    }

    public boolean isIndexEnabled() {
        return index != null;
    }

    /**
     * Does nothing if indexing is already on. When two items share a globalId, the later one in
     * list order owns the index entry.
     */
    public void enableIndexing() {
        if (isIndexEnabled()) {
            return;
        }
        index = new HashMap<>(size());
        reIndex();
    }

    public void disableIndexing() {
        if (!isIndexEnabled()) {
            return;
        }
        index = null;
    }

    /**
     * Collects each item's ref in list order and wraps the new list with RefCollection.as.
     */
    public RefCollection<?> refs() {
        return RefCollection.as(stream().map(e -> e.of()).collect(Collectors.toList()));
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        // Membership checks go to the list and so use Obj.equals, which compares refs; they never
        // consult the index.
        return items.contains(o);
    }

    @Override
    public Iterator<T> iterator() {
        Iterator<T> i = items.iterator();
        // Removing through the iterator, as removeIf does, drops the item from the index too.
        return new Iterator<T>() {
            T last;

            @Override
            public boolean hasNext() {
                return i.hasNext();
            }

            @Override
            public T next() {
                return last = i.next();
            }

            @Override
            public void remove() {
                i.remove();
                unIndex(last);
            }
        };
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public <T1> T1[] toArray(T1[] a) {
        return items.toArray(a);
    }

    @Override
    public boolean add(T t) {
        // The item is indexed only after the list accepts it.
        if (items.add(t)) {
            index(t);
            return true;
        }
        return false;
    }

    @Override
    public boolean remove(Object o) {
        if (items.remove(o)) {
            unIndex((T) o);
            return true;
        }
        return false;

    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return items.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        // Each item of c is indexed after the list has appended them all.
        if (items.addAll(c)) {
            c.forEach(item -> index(item));
            return true;
        }
        return false;
    }

    public T of(Ref of) {
        Guard.argNotNull("of", of);

        return of(of.globalId());
    }

    /**
     * Needs the index and throws IllegalStateException when it is off, rather than scanning the
     * list. Returns null when no item has that globalId.
     */
    public T of(String globalId) {
        Guard.argNotEmpty("globalId", globalId);

        if (!isIndexEnabled()) {
            throw new IllegalStateException("Index is not enabled");
        }

        return index.get(globalId);
    }

    /**
     * Each index helper returns at once when indexing is off, so mutators can call them
     * unconditionally.
     */
    private void index(T item) {
        if (!isIndexEnabled()) {
            return;
        }

        index.put(item.of().globalId(), item);
    }

    private void unIndex(T item) {
        if (!isIndexEnabled()) {
            return;
        }

        index.remove(item.of().globalId());
    }

    private void clearIndex() {
        if (!isIndexEnabled()) {
            return;
        }

        index.clear();
    }

    private void reIndex() {
        if (!isIndexEnabled()) {
            return;
        }

        // Does not clear first, so callers that removed items call clearIndex beforehand to drop
        // stale keys.
        items.forEach(i -> index(i));
    }

    public boolean addAll(int index, Collection<? extends T> c) {
        if (items.addAll(index, c)) {
            c.forEach(item -> index(item));
            return true;
        }
        return false;
    }

    /**
     * Clears before removing and rebuilds afterwards even when nothing was removed, so the index
     * matches the remaining items.
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        clearIndex();
        boolean removed = items.removeAll(c);
        reIndex();
        return removed;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        if (items.retainAll(c)) {
            clearIndex();
            reIndex();
            return true;
        }
        return false;
    }

    /**
     * Groups items into new ObjCollections by key, keeping list order within each group. A null
     * key is allowed because HashMap accepts it.
     */
    public <TKey> Map<TKey, ObjCollection<T>> toMap(Function<? super T, TKey> keyPicker) {
        Map<TKey, ObjCollection<T>> map = new HashMap<>(items.size());
        for (T r : items) {
            TKey key = keyPicker.apply(r);
            ObjCollection<T> col = map.get(key);
            if (col == null) {
                col = new ObjCollection<>();
                map.put(key, col);
            }

            col.add(r);
        }

        return map;
    }

    /**
     * Gives one value per key; when keys repeat, the last item in list order wins.
     */
    public <TKey, TValue> Map<TKey, TValue> toMap(Function<? super T, TKey> keyPicker, Function<? super T, TValue> valuePicker) {
        Map<TKey, TValue> map = new HashMap<>(items.size());
        for (T r : items) {
            TKey key = keyPicker.apply(r);
            TValue val = valuePicker.apply(r);
            map.put(key, val);
        }

        return map;
    }

    /**
     * Sorts the backing list in place by each item's ref globalId. A null direction means
     * Ascending.
     */
    public void sortByGlobalId(SortingDirection direction) {
        if (direction == null) {
            direction = SortingDirection.Ascending;
        }

        SortingDirection sort = direction;

        java.util.Collections.sort(items, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                Object id1 = o1 != null && o1.of() != null ? o1.of().globalId() : null;
                Object id2 = o2 != null && o2.of() != null ? o2.of().globalId() : null;

                // Null items, refs or ids always sort first, whatever the direction. Only two Long
                // ids compare numerically; all other ids compare as text, so Integer 10 precedes
                // Integer 9.
                if (id1 == null && id2 != null) {
                    return -1;
                } else if (id1 != null && id2 == null) {
                    return 1;
                } else if (id1 == null) {
                    return 0;
                } else if (!id1.getClass().equals(id2.getClass())) {
                    return sort.apply(id1.toString().compareTo(id2.toString()));
                } else if (id1 instanceof Long) {
                    return sort.apply(Long.compare((Long) id1, (Long) id2));
                } else {
                    return sort.apply(id1.toString().compareTo(id2.toString()));
                }

            }
        });

    }

    /**
     * Applies the sortByGlobalId ordering rules to the element at elementIdx of each ref's id.
     */
    public void sortByIdEl(int elementIdx, SortingDirection direction) {
        if (direction == null) {
            direction = SortingDirection.Ascending;
        }

        SortingDirection sort = direction;

        java.util.Collections.sort(items, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                Object id1 = o1 != null && o1.of() != null ? o1.of().id().get(elementIdx) : null;
                Object id2 = o2 != null && o2.of() != null ? o2.of().id().get(elementIdx) : null;

                if (id1 == null && id2 != null) {
                    return -1;
                } else if (id1 != null && id2 == null) {
                    return 1;
                } else if (id1 == null) {
                    return 0;
                } else if (!id1.getClass().equals(id2.getClass())) {
                    return sort.apply(id1.toString().compareTo(id2.toString()));
                } else if (id1 instanceof Long) {
                    return sort.apply(Long.compare((Long) id1, (Long) id2));
                } else {
                    return sort.apply(id1.toString().compareTo(id2.toString()));
                }

            }
        });

    }

    public void sortByGlobalId() {
        sortByGlobalId(SortingDirection.Ascending);
    }

    public void sortAsc(Function<? super T, ? extends Comparable>... by) {
        sort(by, SortingDirection.Ascending);
    }

    public void sortDesc(Function<? super T, ? extends Comparable>... by) {
        sort(by, SortingDirection.Descending);
    }

    /**
     * Delegates to MultiValueComparator, so each picker must return non-null values for non-null
     * items.
     */
    private void sort(Function<? super T, ? extends Comparable>[] by, SortingDirection direction) {
        java.util.Collections.sort(items, new MultiValueComparator(by, direction));
    }

    public <V> ObjCollection<T> find(Function<? super T, ? super V> valPicker, V value) {
        return find(valPicker, java.util.Collections.singleton(value));
    }

    /**
     * Keeps the items whose picked value is in values, preserving list order. The result wraps a
     * new list and starts with indexing off.
     */
    public <V> ObjCollection<T> find(Function<? super T, ? super V> valPicker, Collection<V> values) {
        List<T> r = new LinkedList<>();

        for (T item : items) {
            Object v = valPicker.apply(item);
            if (values.contains(v)) {
                r.add(item);
            }
        }

        return new ObjCollection<>(r);
    }

    /**
     * Keeps the first item for each distinct picked value, in list order. For example, picked
     * values a, b, a, c keep items 1, 2 and 4. A null value counts as one distinct value.
     */
    public ObjCollection<T> getFirst(Function<? super T,?> of) {
        HashSet<Object> retainedVal = new HashSet<>();
        Iterator<T> i = items.iterator();
        List<T> firsts = new LinkedList<>();
        while(i.hasNext()) {
            T item = i.next();
            Object val = of.apply(item);
            if(retainedVal.contains(val)) {
                continue;
            }
            retainedVal.add(val);
            firsts.add(item);
        }

        return new ObjCollection<>(firsts);
    }

    public <V> List<V> pickNonNull(Function<? super T, ? extends V> picker) {
        return pick(picker, true);
    }
    
    public <V> List<V> pickAll(Function<? super T, ? extends V> picker) {
        return pick(picker, false);
    }

    /**
     * With ignoreNulls false, the result has exactly one entry per item, in list order.
     */
    private <V> List<V> pick(Function<? super T, ? extends V> picker, boolean ignoreNulls) {
        List<V> r = new LinkedList<>();

        for (T item : items) {
            V value = picker.apply(item);
            if (value == null && ignoreNulls) {
                continue;
            }

            r.add(value);
        }

        return r;
    }

    /**
     * Throws MissingRequiredItem when first() is empty, which also happens when the first element
     * is null.
     */
    public T requireFirst() {
        return first().orElseThrow(() -> new MissingRequiredItem("first item in collection"));
    }

    /**
     * An empty collection, or a null first element, gives an empty Optional.
     */
    public Optional<T> first() {
        T first = isEmpty() ? null : get(0);
        return Optional.ofNullable(first);
    }

    public Optional<T> last() {
        T last = isEmpty() ? null : get(size() - 1);
        return Optional.ofNullable(last);
    }

    public T requireLast() {
        return last().orElseThrow(() -> new MissingRequiredItem("last item in collection"));
    }

    @Override
    public void clear() {
        items.clear();
        clearIndex();
    }

    /**
     * Compares the item lists in order and ignores indexing state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObjCollection<?> that = (ObjCollection<?>) o;

        return Objects.equals(items, that.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items);
    }

    public T get(int index) {
        return items.get(index);
    }

    /**
     * Removes by position and skips unIndex when the removed element is null.
     */
    public T remove(int index) {
        T removed = items.remove(index);
        if (removed != null) {
            unIndex(removed);
        }
        return removed;
    }

    /**
     * Unindexes the replaced item before indexing the new one, so the old globalId entry goes away
     * even when the ids differ.
     */
    public T set(int index, T element) {
        T set = items.set(index, element);
        if (set != null) {
            unIndex(set);
        }
        index(element);
        return set;
    }

    public void add(int index, T element) {
        items.add(index, element);
        index(element);
    }

    @Override
    public String toString() {
        return items.toString();
    }

    /**
     * The result views the same list unmodifiably, so it reflects later changes made here, and its
     * mutators throw UnsupportedOperationException.
     */
    @Override
    public ObjCollection<T> asReadOnly() {
        return ObjCollection.as(java.util.Collections.unmodifiableList(items));
    }
}
