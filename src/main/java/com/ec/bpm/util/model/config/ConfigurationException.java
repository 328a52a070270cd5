package com.ec.bpm.util.model.config;

import com.ec.bpm.BpmException;

/**
 * An exception thrown when a configuration cannot be read or is not valid.
 *
 */
@SuppressWarnings("serial")
public class ConfigurationException extends BpmException {

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
