/*
 * Carries one meta update as a command: an owner reference, a correlation reference and a set of
 * named properties, which the server-side data router passes unchanged to its meta store's persist
 * call.
 */
package com.ec.bpm.infrastructure.api.commands.data;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Command;
import com.ec.bpm.util.PropertyAccessor;

public class SetMeta extends Command {

	private Ref owner;
	private Ref correlation;
	private PropertyAccessor meta;
	
	@Deprecated
	private SetMeta() { }
	
	public SetMeta(Ref owner, Ref correlation, PropertyAccessor meta) {
		this.owner = owner;
		this.correlation = correlation;
		this.meta = meta;
	}
	
	/**
	 * Wraps the single name/value pair into a one-entry accessor, so both constructors give the
	 * command the same shape.
	 */
	public SetMeta(Ref owner, Ref correlation, String name, String value) {
		this.owner = owner;
		this.correlation = correlation;
		this.meta = PropertyAccessor.singleton(name, value);
	}
	
	public Ref correlation() {
		return correlation;
	}
	
	public Ref owner() {
		return owner;
	}
	
	public PropertyAccessor meta() {
		return meta;
	}
	
}
