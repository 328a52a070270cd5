/*
 * A reference whose single id element is the principal's name, which also serves as its display
 * name.
 */
package com.ec.bpm.infrastructure.identity;

import com.ec.bpm.Ref;

public abstract class Principal extends Ref implements java.security.Principal {

	public Principal(String typeId, String name) {
		super(typeId, new Object[] {name}, name);
	}

	@Deprecated
	protected Principal() {
	}

	public String principalId() {
		return  id().getString(0);
	}
	
	@Override
	@Deprecated
	public String getName() {
		return name();
	}

}
