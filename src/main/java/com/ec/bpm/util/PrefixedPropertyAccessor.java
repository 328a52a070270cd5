package com.ec.bpm.util;

import java.util.Map;
import java.util.Properties;

/**
 * This class adds a key as prefix to a Properties. When the prefix transparent
 * mode is off, the prefix is added to the keys when passed outward and removed
 * when read back. If the prefix transparent mode is on, then no changes are
 * made to the keys.
 */
public class PrefixedPropertyAccessor extends PropertyAccessor {

	/**
	 * Every constructor turns this on, so keys pass through unchanged until
	 * enablePrefixTransparentMode(false) is called.
	 */
	private boolean prefixTransparentModeEnabled;
	private String prefix;

	/**
	 * Constructs a new empty PrefixedPropertyAccessor with the given prefix.
	 * 
	 * @param prefix
	 *            the prefix string
	 */
	public PrefixedPropertyAccessor(String prefix) {
		super();

		Guard.argNotNull("prefix", prefix);

		this.prefix = prefix;

		enablePrefixTransparentMode(true);
	}

	/**
	 * Constructs a new empty PrefixedPropertyAccessor with the given initial size
	 * and prefix.
	 * 
	 * @param initSize
	 *            the initial size of the backing map
	 * @param prefix
	 *            the prefix string
	 */
	public PrefixedPropertyAccessor(int initSize, String prefix) {
		super(initSize);

		Guard.argNotNull("prefix", prefix);

		this.prefix = prefix;

		enablePrefixTransparentMode(true);
	}

	/**
	 * Constructs a new PrefixedPropertyAccessor based on the given map.
	 * 
	 * @param theMap
	 *            the map to be used for the new properties
	 * @param prefix
	 *            the prefix string
	 */
	public PrefixedPropertyAccessor(Map<String, ? extends Object> theMap, String prefix) {
		super(theMap);

		Guard.argNotNull("prefix", prefix);

		this.prefix = prefix;

		enablePrefixTransparentMode(true);
	}

	/**
	 * Constructs a new PrefixedPropertyAccessor from the values in the supplied
	 * Properties.
	 * 
	 * @param prop
	 *            the supplied Properties
	 * @param prefix
	 *            the prefix string
	 */
	public PrefixedPropertyAccessor(Properties prop, String prefix) {
		super(prop);

		Guard.argNotNull("prefix", prefix);

		this.prefix = prefix;

		enablePrefixTransparentMode(true);
	}

	// internalFlag only distinguishes this constructor from the public ones
	private PrefixedPropertyAccessor(PropertyAccessor prop, String prefix, boolean internalFlag) {
		super(prop);

		Guard.argNotNull("prefix", prefix);

		this.prefix = prefix;
		enablePrefixTransparentMode(true);
	}

	/**
	 * Wraps the given properties into a PrefixedPropertyAccessor with the given
	 * prefix.
	 */
	public static PrefixedPropertyAccessor wrap(PropertyAccessor properties, String prefix) {
		// Prefix transparent mode starts enabled here too, so no keys are rewritten until it is
		// switched off.
		return new PrefixedPropertyAccessor(properties, prefix, true);
	}

	/**
	 * Filters the given properties by the given prefix and wraps the result into
	 * a PrefixedPropertyAccessor with that prefix.
	 * 
	 * @param properties
	 *            The original properties
	 * @param prefix
	 *            The prefix
	 * @return A new Properties with all properties with prefix
	 */
	public static PrefixedPropertyAccessor wrapPrefixed(PropertyAccessor properties, String prefix) {
		// The filtered result is wrapped with transparent mode on, so its keys stay exactly as
		// filter returned them.
		PropertyAccessor filtered = properties.filter(prefix, false);

		return wrap(filtered, prefix);
	}

	/**
	 * Gets the prefix for the property object.
	 */
	public String prefix() {
		return this.prefix;
	}

	/**
	 * Gets if the prefix transparent mode is enabled. When the prefix transparent
	 * mode is on, then no change to the keys is made when reading or storing
	 * values.
	 */
	public boolean prefixTransparentModeEnabled() {
		return this.prefixTransparentModeEnabled;
	}

	/**
	 * Sets if the prefix transparent mode is enabled. When the prefix transparent
	 * mode is enabled, then no change to the keys is made when reading or storing
	 * values.
	 */
	public void enablePrefixTransparentMode(boolean enabled) {
		this.prefixTransparentModeEnabled = enabled;
	}

	/**
	 * Only with transparent mode off: prefix "db." turns "db.url" into "url". A key without the
	 * prefix becomes "", not null.
	 */
	@Override
	protected String fromExternalKey(String key) {
		if (this.prefixTransparentModeEnabled)
			return key;
		else
			return key.startsWith(this.prefix) ? key.substring(this.prefix.length()) : "";
	}

	/**
	 * No separator is inserted, so prefix "db." and key "url" give "db.url", while prefix "db"
	 * would give "dburl".
	 */
	@Override
	protected String toExternalKey(String key) {
		if (this.prefixTransparentModeEnabled)
			return key;
		else
			return this.prefix + key;
	}

	/**
	 * Returns a new PropertyAccessor built from this object.
	 */
	public PropertyAccessor withoutPrefix() {

		// The result is a plain PropertyAccessor, so it carries neither the prefix nor the
		// transparent mode flag.
		return new PropertyAccessor(this);
	}
}
