package com.ec.bpm.infrastructure.api.impl.client;

import com.ec.bpm.BpmException;

import java.util.UUID;

/**
 * Thrown when more than one known binding matches, so a remote call has no single target to
 * choose.
 */
public class MultipleKnownBindingFound extends BpmException {

	private UUID containerMainId;
	private String bindingName;
	
	public MultipleKnownBindingFound(UUID containerMainId, String bindingName) {
		super("Known binding '" + 
				bindingName + "' on foreign container '" + 
				containerMainId + "' is found on multiple replicas, where only one is expected");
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
