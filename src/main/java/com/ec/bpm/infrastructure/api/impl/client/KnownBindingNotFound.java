/*
 * Exception raised when the inbound service finds no known binding for a container main id and
 * endpoint name; it keeps both values so callers can read which lookup failed.
 */
package com.ec.bpm.infrastructure.api.impl.client;

import com.ec.bpm.BpmException;

import java.util.UUID;

public class KnownBindingNotFound extends BpmException {

	private UUID containerMainId;
	private String bindingName;
	
	public KnownBindingNotFound(UUID containerMainId, String bindingName) {
		super("Known binding '" + bindingName + "' on foreign container '" + containerMainId + "' cannot be found");
		this.containerMainId = containerMainId;
		this.bindingName = bindingName;
	}
	
	public UUID containerMainId() {
		return containerMainId;
	}
	public String bindingName() {
		return bindingName;
	}
	
}
