package com.ec.bpm.util.model.config;

/**
 * An exception thrown when a required property is missing.
 *
 */
@SuppressWarnings("serial")
public class PropertyMissingException extends ConfigurationException {

	/**
	 * Creates a new instance of <code>PropertyMissingException</code>.
	 * 
	 * @param configName The config name.
	 */
	public PropertyMissingException(String configName) {
		// The message names the property, for example Property 'url' is missing.
		super(String.format("Property '%s' is missing.", configName));
	}
}
