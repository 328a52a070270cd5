package com.ec.bpm.util.model.config;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Maps;
import com.ec.bpm.util.PropertyAccessor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

/**
 * A general-purpose configuration instance with no specific properties. 
 * This configuration type can be loaded with any properties.
 */
public class GeneralConfiguration extends Configuration {

	private PropertyAccessor properties;
	
	/**
	 * Creates a new instance of <code>GeneralConfiguration</code>.
	 */
	public GeneralConfiguration() {
		// The cast picks the map constructor, since a bare null would be ambiguous with the
		// Configuration one.
		this((Map<?, ?>)null);
	}
	
	/**
	 * Creates a new instance of <code>GeneralConfiguration</code> with the specified configuration.
	 * @param config The configuration whose properties will set the initial properties.
	 */
	public GeneralConfiguration(Configuration config) {
		// Copies only what the source's write method emits. Its name is not kept.
		this(config.toProperties());
	}
	
	/**
	 * Creates a new instance of <code>GeneralConfiguration</code> with the specified properties.
	 * 
	 * @param properties Any properties map. The object keys will be transformed into <code>String</code>.
	 */
	public GeneralConfiguration(Map<?, ?> properties) {
		if (properties == null) {
			// Null means an empty set, never a null accessor.
			this.properties = PropertyAccessor.empty();
		} else {
			this.properties = PropertyAccessor.of(Maps.convertKeysToString(properties));
		}
	}
	
	/**
	 * Reads the properties from a file.
	 * 
	 * @param stream The stream to read the properties from.
	 * @throws IOException
	 */
	public static GeneralConfiguration fromFile(InputStream stream) throws IOException {
		// No system-property layer is added, and the stream is left open.
		Properties properties = readProperties(stream, false);
		return new GeneralConfiguration(properties);
	}
	
	/**
	 * Creates a new <code>GeneralConfiguration</code> instance from the system properties.
	 */
	public static GeneralConfiguration fromSystem() {
		return new GeneralConfiguration(System.getProperties());
	}
	
	/**
	 * An accessor to the properties of this <code>GeneralConfiguration</code> instance.
	 */
	public PropertyAccessor properties() {
		return properties;
	}
	
	/**
	 * Reads the properties from the <code>Properties</code> object to this configuration instance.
	 * 
	 * @param properties The <code>Properties</code> for reading the values.
	 */
	@Override
	public void read(Properties properties) throws ConfigurationException {
		Guard.argNotNull("properties", properties);
		
		// Replaces the whole set rather than merging, in the accessor itself, so on a read-only
		// copy it throws UnsupportedOperationException.
		this.properties.clear();
		this.properties.setAll(Maps.convertKeysToString(properties));
	}

	/**
	 * Writes the properties of this instance into the provided <code>Properties</code> object, overriding
	 * existing properties, if any.
	 * 
	 * @param properties The <code>Properties</code> to write to.
	 */
	@Override
	public void write(Properties properties) {
		// Keys present in both are overwritten, and other keys in the target are kept.
		properties.putAll(this.properties.toMap());
	}

	/**
	 * Creates a new copy of this configuration object.
	 */
	@Override
	public Configuration clone() {
		// Builds a new instance instead of using the field copy of Configuration.clone. The name
		// is not carried over.
		return new GeneralConfiguration(properties.toMap());
	}
	
	/**
	 * Gets a read-only version of the current configuration. The properties can be read, but no changes can be
	 * made to it.
	 */
	public GeneralConfiguration asReadOnly() {
		// The copy's accessor is read-only, so writes to it and read throw. The name is not
		// carried over.
		GeneralConfiguration readOnly = new GeneralConfiguration();
		readOnly.properties = properties.clone().asReadOnly();
		return readOnly;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		GeneralConfiguration that = (GeneralConfiguration) o;
		// Only the properties are compared, so the name is ignored and subclass instances never
		// match.
		return Objects.equals(properties, that.properties);
	}

	@Override
	public int hashCode() {
		return Objects.hash(properties);
	}
	
	@Override
	public String toString() {
		// Shows the item count, never the values.
		return "GeneralConfiguration (" + properties.size() + " items)";
	}
}
