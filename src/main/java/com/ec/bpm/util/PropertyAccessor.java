/*
 * Holds named values in a string-keyed map and reads them back as raw objects, as Optionals, or
 * parsed as Long, Integer, Boolean, String and URL values. Each public read and write turns the
 * caller's name into a stored key with fromExternalKey and reaches the map through innerGet,
 * innerSet and innerContainsKey. Iteration, names and toMap turn stored keys back with
 * toExternalKey, so a subclass can change key handling by overriding these protected hooks. The
 * require methods throw MissingRequiredProperty when a name is absent or null, while the get
 * methods return an empty Optional instead. Instances may share one map, because the copying
 * constructor and as wrap the given map rather than copying it.
 */
package com.ec.bpm.util;

import com.ec.bpm.util.model.IMutable;
import com.ec.bpm.util.model.Pair;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.StreamSupport;

public class PropertyAccessor implements Iterable<Pair<String, Object>>, Cloneable, IMutable<PropertyAccessor>, IPrintable {
	
	/** The properties. */
	private Map<String, Object> theMap;

	/**
	 * Instantiates a new property accessor.
	 */
	protected PropertyAccessor() {
		theMap = new HashMap<>();
	}

	protected PropertyAccessor(int initSize) {
		theMap = new HashMap<>(initSize);
	}

	protected PropertyAccessor(PropertyAccessor prop) {
		// The new accessor shares the other accessor's map, so a write through either one is seen
		// by both.
		theMap = prop.theMap;
	}

	protected PropertyAccessor(Map prop) {
		// Stores the given map itself, so later changes to that map show through this accessor.
		theMap = prop;
	}

	public static PropertyAccessor singleton(String name, Object value) {
		PropertyAccessor accessor = new PropertyAccessor(1);
		accessor.set(name, value);
		return accessor;
	}

	public static PropertyAccessor build(Object... obj) {
		return new PropertyAccessor(Maps.build(obj));
	}

	public static PropertyAccessor empty() {
		return new PropertyAccessor(0);
	}

	public static PropertyAccessor ofSize(int initialSize) {
		return new PropertyAccessor(initialSize);
	}

	/**
	 * This version creates one property accessor editing the original map (no duplicate)
	 *
	 * @param theMap
	 * @return
	 */
	public static PropertyAccessor as(Map<?, ?> theMap) {
		return new PropertyAccessor(theMap);
	}

	/**
	 * This version creates copy
	 *
	 * @param theMap
	 * @return
	 */
	public static PropertyAccessor of(Map<?, ?> theMap) {
		// Copies entries through setAll, so each key passes through Strings.toString and set,
		// while the value objects themselves are put in as they are.
		PropertyAccessor accessor = new PropertyAccessor(theMap.size());
		accessor.setAll(theMap);
		return accessor;
	}

	public static PropertyAccessor of(PropertyAccessor properties) {
		PropertyAccessor accessor = new PropertyAccessor(properties.size());
		accessor.setAll(properties);
		return accessor;
	}

	public static PropertyAccessor of(Properties prop) {
		PropertyAccessor accessor = new PropertyAccessor(prop.size());
		accessor.setAll(prop);
		return accessor;
	}

	public final Iterable<String> names() {
		// Each iteration gets its own iterator over the current keys.
		return () -> {
			return new Iterator<String>() {
				Iterator namesIterator = theMap.keySet()
					.iterator();

				@Override
				public boolean hasNext() {
					return namesIterator.hasNext();
				}

				@Override
				public String next() {
					// Stored keys are cast to String and translated back to the caller's form
					// before being handed out.
					return toExternalKey((String) namesIterator.next());
				}
			};
		};
	}

	public final boolean contains(String name) {
		String key = fromExternalKey(name);
		// Only key presence is tested, so this is true for a key mapped to null as well.
		return innerContainsKey(key);
	}

	public final Object require(String name) {
		// Both an absent name and a name mapped to null count as missing here.
		if (!isNotNull(name)) {
			throw new MissingRequiredProperty(new String[]{name});
		}

		String key = fromExternalKey(name);
		return innerGet(key);
	}

	public final Optional<Object> get(String name) {
		String key = fromExternalKey(name);
		// Missing names and null values both give an empty Optional.
		return Optional.ofNullable(innerGet(key));
	}

	protected Object innerGet(String name) {
		return theMap.get(name);
	}

	protected String fromExternalKey(String key) {
		return key;
	}

	/**
	 * Extension point: Used to translate theMap keys to the original case. Also extract theMap keys when iterating and
	 * converting to a HashMap
	 */
	protected String toExternalKey(String key) {
		return key;
	}

	protected void innerSet(String name, Object value) {
		theMap.put(name, value);
	}

	protected boolean innerContainsKey(String name) {
		return theMap.containsKey(name);
	}

	protected final Map<String, Object> getUnderlyingMap() {
		return theMap;
	}

	public final <T> T require(String name, Class<T> clazz) {
		// The cast is unchecked and clazz only fixes T, so a value of another type fails with
		// ClassCastException where the caller uses the result.
		return (T) require(name);
	}

	public final String requireStr(String name) {
		Object obj = require(name);
		return Strings.toString(obj);
	}

	public final Long requireLong(String name) {
		Object obj = require(name);
		if (obj instanceof Long) {
			return (Long) obj;
		}
		// Other values are parsed from their text: the String "42" gives 42L and the Integer 7
		// gives 7L, while non-numeric text throws NumberFormatException.
		return Long.parseLong(obj.toString());
	}

	public final Integer requireInt(String name) {
		Object obj = require(name);
		if (obj instanceof Integer) {
			return (Integer) obj;
		}
		return Integer.parseInt(obj.toString());
	}

	public final Boolean requireBool(String name) {
		Object obj = require(name);
		if (obj instanceof Boolean) {
			return (Boolean) obj;
		}
		// Boolean.parseBoolean gives true only for text equal to "true", ignoring case, so any
		// other text such as "yes" or "1" gives false.
		return Boolean.parseBoolean(obj.toString());
	}

	public final URL requireUrl(String name) {
		Object obj = require(name);
		if (obj instanceof URL) {
			return (URL) obj;
		}
		try {
			return new URL(obj.toString());
		} catch (MalformedURLException e) {
			// Only the malformed text goes into CannotParseValue; the MalformedURLException is not
			// passed on as a cause.
			throw new CannotParseValue(obj.toString());
		}
	}

	public final Optional<String> getStr(String name) {
		if (!isNotNull(name)) {
			return Optional.empty();
		}
		// An empty string is passed on to requireStr here, whereas the numeric, boolean and URL
		// getters treat "" as absent.
		return Optional.of(requireStr(name));
	}

	public final Optional<Long> getLong(String name) {
		// A missing, null or "" value yields empty, and any other value is parsed and may still
		// throw: "abc" throws NumberFormatException rather than returning empty.
		if (isNotNull(name) && !isEmptyStr(name)) {
			return Optional.of(requireLong(name));
		}
		return Optional.empty();
	}

	public final Optional<Integer> getInt(String name) {
		if (isNotNull(name) && !isEmptyStr(name)) {
			return Optional.of(requireInt(name));
		}
		return Optional.empty();
	}

	/**
	 * True only when the key exists and its value is non-null.
	 */
	private boolean isNotNull(String name) {
		String key = fromExternalKey(name);
		return innerContainsKey(key) && innerGet(key) != null;
	}

	private boolean isEmptyStr(String name) {
		String key = fromExternalKey(name);
		return innerContainsKey(key) && "".equals(innerGet(key));
	}

	public final Optional<Boolean> getBool(String name) {
		if (isNotNull(name) && !isEmptyStr(name)) {
			return Optional.of(requireBool(name));
		}
		return Optional.empty();
	}

	public final Optional<URL> getUrl(String name) {
		if (isNotNull(name) && !isEmptyStr(name)) {
			return Optional.of(requireUrl(name));
		}
		return Optional.empty();
	}

	public final PropertyAccessor filter(String prefix) {
		return filter(prefix, true);
	}

	public final PropertyAccessor filter(String prefix, boolean keepPrefix) {
		// The result is always a plain PropertyAccessor with its own new map, whatever subclass
		// this is.
		PropertyAccessor accessor = new PropertyAccessor();
		// Keys here are stored keys, not passed through toExternalKey. With keepPrefix false, the
		// key "db.url" under the prefix "db." becomes "url".
		for (Map.Entry<String, Object> p : theMap.entrySet()) {
			if (p.getKey()
				.startsWith(prefix)) {
				String name = keepPrefix ? p.getKey() : p.getKey()
					.substring(prefix.length());
				accessor.set(name, p.getValue());
			}
		}
		return accessor;
	}

	public final void requireAll(String... names) {
		ArrayList<String> missingNames = new ArrayList<>(names.length + 2);
		for (String n : names) {
			String key = fromExternalKey(n);
			// Only key presence is tested, so a name mapped to null does not count as missing, and
			// all missing names are reported together in one exception.
			if (!innerContainsKey(key)) {
				missingNames.add(n);
			}
		}
		if (missingNames.size() > 0) {
			throw new MissingRequiredProperty(missingNames.toArray(Strings.EmptyStringArray));
		}
	}

	public final PropertyAccessor keep(String... names) {
		HashMap<String, Object> newMap = new HashMap<>(names.length);
		for (String n : names) {
			String key = fromExternalKey(n);
			if (innerContainsKey(key)) {
				// The new map uses the caller's spelling n as its key, not the stored key.
				newMap.put(n, innerGet(key));
			}
		}
		return new PropertyAccessor(newMap);
	}

	public final Map<String, Object> toMap() {
		// The returned map is a new copy, so changing it leaves this accessor alone.
		HashMap<String, Object> map = new HashMap<>(theMap.size());
		// The iterator already gives external keys.
		for (Pair<String, Object> e : this) {
			map.put(e.first(), e.second());
		}
		return map;
	}

	public final void set(String name, Object value) {
		String key = fromExternalKey(name);
		innerSet(key, value);
	}

	public final void setAll(Map<?, ?> values) {
		for (Map.Entry<?, ?> e : values.entrySet()) {
			set(Strings.toString(e.getKey()), e.getValue());
		}
	}

	public final void setAll(PropertyAccessor values) {
		for (Pair<String, Object> e : values) {
			set(Strings.toString(e.first()), e.second());
		}
	}

	public final void setDefault(Iterable<String> keys, Object defaultValue) {
		for (String key : keys) {
			// Keys that are absent or mapped to null receive the default, and existing non-null
			// values are kept.
			if (!isNotNull(key)) {
				set(key, defaultValue);
			}
		}
	}

	public final void copy(String name, String newName) {
		// Copying a name onto itself does nothing; otherwise require throws when the source is
		// missing or null.
		if (name.equals(newName)) {
			return;
		}
		set(newName, require(name));
	}

	public final Optional<Object> remove(String name) {
		String key = fromExternalKey(name);
		// Goes to theMap directly with the translated key, so a key that held null is removed but
		// is still reported as empty.
		return Optional.ofNullable(theMap.remove(key));
	}

	public final int removeAll(Iterable<String> names) {
		// Counts only names whose removed value was non-null: removing "a" (value 1), "b" (null)
		// and "c" (absent) returns 1.
		return (int) StreamSupport.stream(names.spliterator(), false).map(this::remove)
			.filter(Optional::isPresent)
			.count();
	}

	public final int removeWithPrefix(String prefix) {
		Iterator<Map.Entry<String, Object>> i = theMap.entrySet()
			.iterator();
		int affected = 0;
		while (i.hasNext()) {
			// The prefix is matched against external keys here.
			String key = toExternalKey(i.next()
				.getKey());
			if (key.startsWith(prefix)) {
				affected++;
				// Removing through the iterator keeps the entry-set iteration valid, whereas
				// calling theMap.remove inside the loop would throw
				// ConcurrentModificationException.
				i.remove();
			}
		}
		return affected;
	}

	public final int size() {
		return theMap.size();
	}

	public final boolean isEmpty() {
		return theMap.isEmpty();
	}

	public void removeEmptyItems() {
		// Keys are gathered first and removed in a second loop, because removing from theMap while
		// iterating its entry set would throw ConcurrentModificationException.
		List<String> items = new LinkedList<>();
		for (Map.Entry<String, Object> obj : theMap.entrySet()) {
			if (obj.getValue() == null
				|| (obj.getValue() instanceof String && obj.getValue()
				.toString()
				.length() == 0))
				items.add(obj.getKey());
		}
		// The gathered keys are stored keys, so they are removed as they are.
		for (String n : items)
			theMap.remove(n);
	}

	public void clear() {
		theMap.clear();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}

		// Any Map is compared entry by entry with the underlying map, so an accessor can equal a
		// plain map holding the same stored keys and values.
		if (o instanceof Map) {
			return Objects.equals(theMap, o);
		}
		// Other objects must be of exactly the same class, so a subclass instance never equals a
		// base instance.
		if (getClass() != o.getClass()) {
			return false;
		}

		return Objects.equals(theMap, ((PropertyAccessor) o).theMap);
	}

	@Override
	public int hashCode() {
		return theMap.hashCode();
	}

	@Override
	public String toString() {
		return theMap.toString();
	}

	@Override
	public Iterator<Pair<String, Object>> iterator() {
		final Iterator<Map.Entry<String, Object>> internalIterator = theMap.entrySet()
			.iterator();

		return new Iterator<Pair<String, Object>>() {
			@Override
			public boolean hasNext() {
				return internalIterator.hasNext();
			}

			@Override
			public Pair<String, Object> next() {
				Map.Entry<String, Object> next = internalIterator.next();
				String key = toExternalKey(next.getKey());
				return new Pair<>(key, next.getValue());
			}
		};
	}

	@Override
	public PropertyAccessor clone() {
		// The copy is a plain PropertyAccessor with a new map filled through this iterator, so
		// keys arrive in external form and the values are the same objects.
		return PropertyAccessor.of(this);
	}

	@Override
	public PropertyAccessor asReadOnly() {
		// Wraps an unmodifiable view of the same map: writes through the result throw
		// UnsupportedOperationException, while changes made through this accessor still show in
		// it.
		return new PropertyAccessor(java.util.Collections.unmodifiableMap(theMap));
	}

	@Override
	public void print(TextWriter writer) {
		Guard.argNotNull("writer", writer);

		writer.append("{")
			.increaseIndentationLevel();

		// One indented line per pair, and the closing brace on its own line.
		for (Pair<String, Object> pair : this) {
			writer.newLine();
			writer.append(pair.first());
			writer.append(": ");

			// Nested IPrintable values print themselves with the same writer, so they continue at
			// the current indentation.
			if (pair.second() instanceof IPrintable) {
				((IPrintable) pair.second()).print(writer);
			} else if (pair.second() == null) {
				writer.append("null");
			} else if (ObjectHelper.isPrimitiveNonString(pair.second()
				.getClass())) {
				writer.append(pair.second()
					.toString());
			} else if (pair.second() instanceof IPrintable) {
				((IPrintable) pair.second()).print(writer);
			} else if (pair.second() instanceof String) {
				// Only String values are quoted: b = "x" prints as b: "x", while a = 1 prints as
				// a: 1.
				writer.append("\"" + pair.second()
					.toString() + "\"");
			} else {
				writer.append(pair.second()
					.toString());
			}
		}

		writer.decreaseIndentationLevel()
			.newLine()
			.append("}");
	}
}
