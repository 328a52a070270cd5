package com.ec.bpm.util;

import com.ec.bpm.Ref;
import com.ec.bpm.util.model.IMutable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Wrapper class around a {@link List} of references.
 *
 * @param <T>
 */
public class RefCollection<T extends Ref> implements Collection<T>, IMutable<RefCollection<T>> {

	/**
	 * Underlying collection
	 */
	private List<T> refs;

	/**
	 * Instantiates a new ref collection.
	 *
	 * @param refs the refs
	 */
	@SuppressWarnings("unchecked")
	public RefCollection(T... refs) {
		this();
		// A null array gives an empty collection.
		if (refs != null) for (T r : refs) this.refs.add(r);
	}

	/**
	 * Instantiates a new ref collection.
	 *
	 * @param refs the refs
	 */
	public RefCollection(Collection<? extends T> refs) {
		// A null source gives an empty list with initial capacity 17.
		this.refs = new ArrayList<>(refs == null ? 17 : refs.size());
		if (refs != null) this.refs.addAll(refs);
	}

	public RefCollection(T ref) {
		refs = new ArrayList<>(1);
		// A null ref gives an empty collection rather than one holding null.
		if (ref != null) this.refs.add(ref);
	}

	/**
	 * Instantiates a new ref collection.
	 *
	 * @param refs the refs
	 */
	private RefCollection(List<T> refs) {
		Guard.argNotNull("refs", refs);
		// Wraps the list without copying, so changes through either side are shared.
		this.refs = refs;
	}

	/**
	 * Instantiates a new ref collection.
	 */
	public RefCollection() {
		this((T) null);
	}

	/**
	 * Instantiates a new ref collection.
	 *
	 * @param initSize the init size
	 */
	public RefCollection(int initSize) {
		this.refs = new ArrayList<>(initSize);
	}

	public RefCollection<T> subCollection(int start, int count) {
		// The end is clamped to size, e.g. size 10, start 8, count 5 gives two items. If start
		// exceeds size, the capacity goes negative and ArrayList throws IllegalArgumentException.
		int end = Math.min(start + count, size());
		RefCollection<T> sub = new RefCollection<>(end - start);

		for (int i = start; i < end; i++) {
			sub.add(refs.get(i));
		}

		return sub;
	}

	/**
	 * Gets the id's of the objects at the provided collection and the given position.
	 *
	 * @param position the position
	 * @return the ids
	 */
	public <T> List<T> getIds(int position, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<>(this.size());
		for (int i = 0; i < this.size(); i++) {
			// This method's own <T> hides the element type. The cast is unchecked and clazz only
			// fixes T, so a mismatch surfaces at the caller as ClassCastException.
			list.add((T) this.get(i)
				.id()
				.get(position));
		}
		return list;
	}

	public List<String> globalIds() {
		ArrayList<String> list = new ArrayList<>(this.size());
		for (int i = 0; i < this.size(); i++) {
			list.add(this.get(i)
				.globalId());
		}
		return list;
	}

	public List<String> globalIds(int start, int count) {
		ArrayList<String> list = new ArrayList<>(this.size());
		// Stops at start + count or at size, whichever comes first, e.g. start 3, count 5, size 6
		// gives indices 3 to 5.
		for (int i = start; i < start + count && i < this.size(); i++) {
			list.add(this.get(i)
				.globalId());
		}
		return list;
	}

	public Map<String, Ref> globalIdMapping() {
		Map<String, Ref> mapping = new HashMap<>(this.size());
		for (int i = 0; i < this.size(); i++) {
			T ref = this.get(i);
			// A later ref with the same globalId replaces an earlier one.
			mapping.put(ref.globalId(), ref);
		}
		return mapping;
	}

	public List<T> toList() {
		return new ArrayList<>(refs);
	}

	public Map<Object, T> toMap() {
		Map<Object, T> map = new HashMap<>(refs.size());
		// Keyed by id(). Duplicates keep the last ref.
		for (T r : refs)
			map.put(r.id(), r);
		return map;
	}

	public <V extends T> RefCollection<V> allOf(Class<V> type) {
		RefCollection<V> result = new RefCollection<>(this.size());

		for (T i : this) {
			if (type.isInstance(i)) result.add((V) i);
		}

		return result;
	}

	public T last() {
		// Empty gives null here, unlike first(), which gives Optional.empty().
		if (refs.size() == 0) {
			return null;
		}
		return refs.get(refs.size() - 1);
	}

	public Optional<T> first() {
		if (refs.size() == 0) {
			return Optional.empty();
		}
		return Optional.of(refs.get(0));
	}

	public void removeDuplicates() {
		synchronized (refs) {
			// Duplicates are found by equals/hashCode and element order is not kept. The backing
			// list is replaced, so a list wrapped via as() is no longer shared afterwards.
			refs = new ArrayList<>(new HashSet<>(refs));
		}
	}

	@Override
	public int size() {
		return refs.size();
	}

	@Override
	public boolean isEmpty() {
		return refs.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return refs.contains(o);
	}

	@Override
	public Iterator<T> iterator() {
		return refs.iterator();
	}

	@Override
	public Object[] toArray() {
		return refs.toArray();
	}

	@Override
	public <T1> T1[] toArray(T1[] a) {
		return refs.toArray(a);
	}

	@Override
	public boolean add(T t) {
		return refs.add(t);
	}

	@Override
	public boolean remove(Object o) {
		return refs.remove(o);
	}

	public T remove(int index) {
		return refs.remove(index);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return refs.containsAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		return refs.addAll(c);
	}

	public boolean addAll(int index, Collection<? extends T> c) {
		return refs.addAll(index, c);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return refs.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return refs.retainAll(c);
	}

	/**
	 * Gets a list consisting of an attribute from each element.
	 *
	 * @param <V>             the value type
	 * @param attributePicker the attribute getter
	 * @return the list
	 */
	public <V> List<V> listOf(Function<? super T, V> attributePicker) {
		Guard.argNotNull("attributePicker", attributePicker);

		List<V> l = new ArrayList<>(this.size());
		for (T t : refs) {
			V att = attributePicker.apply(t);
			l.add(att);
		}
		return l;
	}

	public void sortById(SortingDirection direction) {
		if (direction == null) {
			// A null direction means ascending.
			direction = SortingDirection.Ascending;
		}
		SortingDirection sort = direction;
		java.util.Collections.sort(refs, new Comparator<T>() {
			@Override
			public int compare(T o1, T o2) {
				// Orders by the refs' own compareTo.
				return sort.apply(o1.compareTo(o2));
			}
		});
	}

	public void sortById() {
		this.sortById(SortingDirection.Ascending);
	}

	public void sortAsc(final Function<? super T, ? extends Comparable> by) {
		this.sort(by, SortingDirection.Ascending);
	}

	public void sortDesc(final Function<? super T, ? extends Comparable> by) {
		this.sort(by, SortingDirection.Descending);
	}

	/**
	 * Sort.
	 *
	 * @param by        the by
	 * @param direction the direction
	 */
	@SuppressWarnings("rawtypes")
	private void sort(final Function<? super T, ? extends Comparable> by, SortingDirection direction) {
		if (direction == null) {
			direction = SortingDirection.Ascending;
		}
		SortingDirection sort = direction;
		java.util.Collections.sort(refs, new Comparator<T>() {
			@Override
			public int compare(T o1, T o2) {
				Comparable id1 = o1 == null ? null : by.apply(o1);
				Comparable id2 = o2 == null ? null : by.apply(o2);

				int result;

				// A null element or null key compares lower than any non-null key, before the
				// direction is applied.
				if (id1 == null && id2 == null)
					result = 0;
				else if (id1 == null && id2 != null)
					result = -1;
				else if (id1 != null && id2 == null)
					result = 1;
				else if (!id1.getClass()
					.equals(id2.getClass()))
					result = id1.compareTo(id2);
				else
					result = id1.compareTo(id2);

				return sort.apply(result);
			}
		});
	}

	/**
	 * Find first.
	 *
	 * @param <TRef> the generic type
	 * @param clazz  the clazz
	 * @return the t ref
	 */
	public <TRef extends T> TRef findFirst(Class<TRef> clazz) {
		for (T i : refs) {
			if (clazz.isInstance(i)) return (TRef) i;
		}
		// Null when no element is of the requested type.
		return null;
	}

	@Override
	public void clear() {
		refs.clear();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Equal only to the same class holding an equal list in the same order.
		if (o == null || getClass() != o.getClass())
			return false;
		RefCollection<?> that = (RefCollection<?>) o;
		return Objects.equals(refs, that.refs);
	}

	@Override
	public int hashCode() {
		return Objects.hash(refs);
	}

	/**
	 * @param index
	 * @return
	 * @see java.util.List#get(int)
	 */
	public T get(int index) {
		return refs.get(index);
	}

	/**
	 * @param index
	 * @param element
	 * @return
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	public T set(int index, T element) {
		return refs.set(index, element);
	}

	/**
	 * @param index
	 * @param element
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	public void add(int index, T element) {
		refs.add(index, element);
	}

	@Override
	public String toString() {
		return refs.toString();
	}


	/**
	 * Empty.
	 *
	 * @param <T> the generic type
	 * @return the entity reference collection
	 */
	public static <T extends Ref> RefCollection<T> empty() {
		return new RefCollection<>(0);
	}

	/**
	 * Of.
	 *
	 * @param <T>  the generic type
	 * @param refs the refs
	 * @return the entity reference collection
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Ref> RefCollection<T> of(T... refs) {
		return new RefCollection<>(refs);
	}

	public static RefCollection<Ref> ofGeneralized(Ref... refs) {
		RefCollection<Ref> result = new RefCollection<>(refs.length);

		for (Ref ref : refs) {
			// Each element is rebuilt from its full id via Ref.ofFullId rather than added as
			// given. A null element throws NullPointerException.
			result.add(Ref.ofFullId(ref.fullId()));
		}

		return result;
	}

	/**
	 * Wraps a collection into an entity reference collection.
	 *
	 * @param <T>  the generic type
	 * @param refs the refs
	 * @return the entity reference collection
	 */
	public static <T extends Ref> RefCollection<T> as(List<T> refs) {
		// Wraps the list without copying. Guard rejects null.
		return new RefCollection<>(refs);
	}

	public static RefCollection<?> combine(RefCollection<?> collection1, RefCollection<?> collection2) {
		// Keeps duplicates, with collection1's elements first, then collection2's.
		RefCollection<Ref> refs = new RefCollection<>(collection1.size() + collection2.size());

		refs.addAll(collection1);
		refs.addAll(collection2);

		return refs;
	}

	@Override
	public RefCollection<T> asReadOnly() {
		// Shares the list, so later changes here still show through the view. Mutators on the view
		// throw UnsupportedOperationException.
		return RefCollection.as(java.util.Collections.unmodifiableList(refs));
	}


}
