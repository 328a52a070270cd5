package com.ec.bpm.util.model.config;

import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.INamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * A configuration instance.
 */
public abstract class Configuration implements Cloneable, INamed {
	
	private String name;
	
	/**
	 * Gets the name of the configuration.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the configuration.
	 * 
	 * @param name The name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads the desired properties from the properties object.
	 * 
	 * @param properties The properties instance.
	 * 
	 * @throws ConfigurationException
	 */
	public abstract void read(Properties properties) throws ConfigurationException;
	
	/**
	 * Writes the properties to the specified Properties object.
	 * 
	 * @param properties The Properties object where values are to be written.
	 */
	public abstract void write(Properties properties);
	
	/**
	 * Converts the configuration into the properties.
	 */
	public Properties toProperties() {
		// Each call builds a fresh Properties, so edits to the result do not reach this
		// configuration.
		Properties properties = new Properties();
		write(properties);
		
		return properties;
	}
	
	/**
	 * Validates the contents of the current configuration changes. Any error will result in 
	 * exception(s).
	 * 
	 * @throws ConfigurationException
	 */
	public void validate() throws ConfigurationException {}
	
	/**
	 * Creates a clone of the current instance.
	 */
	@Override
	public Configuration clone() {
		try {
			// Shallow copy: field values are shared with the original. This class implements
			// Cloneable, so the catch is not expected to run.
			return (Configuration)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Reads properties as java.util.Properties from specified stream.
	 * 
	 * @param propertiesStream Readable input stream. This method does not close the stream.
	 * @param addSystemPropertyLayer If <code>true</code>, an extra layer with system properties is 
	 * 	added.
	 * 
	 * @return Newly created java.util.Properties.
	 * 
	 * @throws IOException
	 */
	protected static Properties readProperties(InputStream propertiesStream, boolean addSystemPropertyLayer) throws IOException {
		Properties prop = new Properties();
		// A null stream gives an empty set rather than an error.
		if (propertiesStream != null) {
			prop.load(propertiesStream);
		}
		
		if (addSystemPropertyLayer) {
			// Loaded values become defaults and system properties sit on top. With a=1 loaded and
			// a=2 in the system, getProperty("a") gives 2.
			prop = new Properties(prop);
			prop.putAll(System.getProperties());
		}
		
		return prop;
    }
	
	protected void validateMandatoryProperty(String propertyName, Object propertyValue) {
		if (propertyValue == null) {
			throw new PropertyMissingException(propertyName);
		}
	}
	
	protected URL readUrl(Properties properties, String propertyName) {
		// A missing key and an empty value both give null. Only a non-empty malformed value
		// throws, and the message names the property.
		String urlProp = properties.getProperty(propertyName, "");
		
		if (Strings.isNullOrEmpty(urlProp)) {
			return null;
		}
		
		try {
			return new URL(urlProp);
		} catch (MalformedURLException e) {
			throw new ConfigurationException(String.format("Property \"%s\" is invalid.", propertyName), e);
		}
	}
	
	protected void writeProperty(Properties properties, String config, URL url) {
		// Null is skipped because Properties rejects null values, so the key is left as it was.
		if (url != null) {
			properties.setProperty(config, url.toExternalForm());
		}
	}
	
	protected void writeProperty(Properties properties, String config, String val) {
		if (val != null) {
			properties.setProperty(config, val);
		}
	}
}
