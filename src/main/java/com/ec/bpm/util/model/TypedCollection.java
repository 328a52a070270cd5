package com.ec.bpm.util.model;

import com.ec.bpm.util.Guard;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wrapping of Map&lt;Class, T&gt; which provides collection interface.
 *
 * @param <T>
 */
public class TypedCollection<T>
        implements Collection<T>,
        Serializable,
        IMutable<TypedCollection<T>> {
    /**
     * Key is the type an item was registered under; one item per key, and adding again replaces
     * the previous one.
     */
    private Map<Class<? extends T>, T> objects;
    private boolean isReadOnly;

    public TypedCollection() {
        objects = new LinkedHashMap<>();
        isReadOnly = false;
    }

    public TypedCollection(TypedCollection<T> collection, boolean isReadOnly) {
        // The copy gets its own map, but a HashMap does not keep the source's insertion order. A
        // read-only copy wraps it unmodifiable.
        this.objects = new HashMap<>(collection.objects);
        if (isReadOnly) this.objects = Collections.unmodifiableMap(this.objects);
        this.isReadOnly = isReadOnly;
    }

    /**
     * Constructor for supporting cloning. Don't create this collection if you don't really know what you are doing.
     *
     * @param objects
     * @param isReadOnly
     */
    protected TypedCollection(Map<Class<? extends T>, T> objects, boolean isReadOnly) {
        // The map is shared, not copied; changes show through both instances.
        this.objects = objects;
        this.isReadOnly = isReadOnly;
    }

    @Override
    public int size() {
        return objects.size();
    }

    @Override
    public boolean isEmpty() {
        return objects.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return objects.values().contains(o);
    }

    /**
     * Determines whether the collection contains an item registered with the given type.
     * @param clazz
     * @return
     */
    public boolean containsType(Class<? extends T> clazz) {
        return objects.containsKey(clazz);
    }

    @Override
    public Iterator<T> iterator() {
        return objects.values().iterator();
    }

    @Override
    public Object[] toArray() {
        return objects.values().toArray();
    }

    @Override
    public <T1> T1[] toArray(T1[] a) {
        return objects.values().toArray(a);
    }

    /**
     * Gets an instance of the given type V. If such instance is not available raise exception.
     * @param clazz
     * @param <V>
     * @return
     * @throws IllegalStateException
     */
    public <V extends T> V require(Class<V> clazz) {
        V result = get(clazz);
        if (result == null) throw new IllegalStateException("Item with key '" + clazz.getName() + "' does not exist");

        return result;
    }

    /**
     * Gets an instance of the given type V. If such instance is not available returns null.
     * @param clazz
     * @param <V>
     * @return
     */
    public <V extends T> V get(Class<V> clazz) {
        // Exact-key lookup: an item added under its subclass is not found by its superclass.
        return (V) objects.get(clazz);
    }

    /**
     * Gets all items set to the collection.
     * @return
     */
    public Collection<T> getAll() {
        // Live view; changes to the collection show in it.
        return objects.values();
    }

    /**
     * Returns a collection with the types of all items inside this collection.
     * @return
     */
    public Collection<Class<? extends T>> getTypes() {
        return Collections.unmodifiableCollection(objects.keySet());
    }


    @Override
    public boolean add(T t) {
        Guard.argNotNull("t", t);
        // Keyed by the runtime class, so it replaces any item of the same class; always returns
        // true.
        objects.put((Class<? extends T>) t.getClass(), t);
        return true;
    }

    public boolean add(T t, Class<? extends T> as) {
        Guard.argNotNull("t", t);
        Guard.argNotNull("as", as);

        // as must be the item's runtime class or one of its supertypes.
        if(!as.isInstance(t))
            throw new IllegalArgumentException(String.format("Given object of type '%s' is not a sub-class of '%s'.", t.getClass().getName(), as.getName()));

        objects.put(as, t);
        return true;
    }

    @Override
    public boolean remove(Object o) {
        Guard.argNotNull("o", o);
        // Removes one item equal to o, whatever type it was registered under, and tells whether
        // one was found.
        return objects.values().remove(o);
    }

    /**
     * Removes the item registered with the given type V.
     * @param clazz
     * @param <V>
     * @return
     */
    public <V extends T> V removeByType(Class<V> clazz) {
        return (V) objects.remove(clazz);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return objects.values().containsAll(c);
    }

    /**
     * Adds all items from the given collection using the types they are registered with in that collection as keys.
     * @param c
     * @return
     */
    public boolean addAll(TypedCollection<? extends T> c) {
        // Keeps the source's registration types instead of the items' runtime classes.
        c.objects.entrySet().forEach(e ->  add(e.getValue(), e.getKey()) );
        return true;
    }

    /**
     * Adds all items from the given collection using their class instances as key to the mapping.
     * @param c
     * @return
     */
    @Override
    public boolean addAll(Collection<? extends T> c) {
        // Each item is keyed by its runtime class, so later items replace earlier ones of the same
        // class.
        for(T t : c)
            this.add(t);
        return true;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean removed = false;
        for(Object o : c) removed |= remove(o);
        return removed;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public void clear() {
        objects.clear();
    }

    @Override
    public TypedCollection<T> asReadOnly() {
        // Wraps the same map unmodifiable, so later changes to this collection show in the returned
        // one, and add, remove or clear on that one throw UnsupportedOperationException.
        return new TypedCollection<>(Collections.unmodifiableMap(objects), true);
    }
}
