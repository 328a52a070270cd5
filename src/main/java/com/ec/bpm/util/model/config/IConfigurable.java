package com.ec.bpm.util.model.config;

/**
 * An object that can be configured.
 */
public interface IConfigurable<T extends Configuration> {

	/**
	 * Configures the current instance. If the configuration instances equals <code>null</code>, 
	 * a default configuration instance is used. Depending on the implementation, this may set 
	 * default values or read values from system properties.
	 * 
	 * @param configuration The configuration instance.
	 */
	void config(T configuration);
	
	/**
	 * Gets the configuration used on the current instance.
	 * 
	 * @return The Configuration object.
	 */
	T getConfig();
}
