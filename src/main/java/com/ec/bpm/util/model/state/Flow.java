package com.ec.bpm.util.model.state;

import java.util.Objects;

/**
 * A flow used in connection.
 */
public class Flow {
	
	private int id;
	private boolean idSat;
	private transient Object idSyncObj = new Object();
	private String name;
	private int outgoingState;

	/**
	 * Creates a new instance of <code>Flow</code>.
	 */
	public Flow() {}

	/**
	 * Creates a new instance of <code>Flow</code> with the specified properties.
	 * 
	 * @param id The id of the flow.
	 * @param name The name of the flow.
	 */
	public Flow(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Creates a new instance of <code>Flow</code> with the specified properties.
	 * 
	 * @param id The id of the flow.
	 * @param name The name of the flow.
	 * @param outgoingState The state where this flow leads.
	 */
	public Flow(int id, String name, int outgoingState) {
		this.id = id;
		this.name = name;
		this.outgoingState = outgoingState;
	}

	/**
	 * Gets the id of the flow.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Gets the name of the flow.
	 */
	public String getName() {
		return name;
	}

	/**
	 * The id can be assigned here once, and a second call throws. The constructors set the id
	 * without marking it, so one call is still allowed after them. The flag is checked again under
	 * the lock so only one of two racing callers sets it.
	 */
	public void setId(int id) {
		if (idSat) throw new IllegalStateException("Id has already been sat.");
		
		synchronized (idSyncObj) {
			if (idSat) throw new IllegalStateException("Id has already been sat.");
			
			this.idSat = true;
			this.id = id;
		}
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public int getOutgoingState() {
		return outgoingState;
	}

	/**
	 * This is package-private and is set when StateDefinition links the flow.
	 */
	void setOutgoingState(int outgoingState) {
		this.outgoingState = outgoingState;
	}
	
	/**
	 * An event occurs before aligning to the flow.
	 * 
	 * @param data Any specified data coming from the flow (or from the source state).
	 */
	public void beforeFollow(Object data) {}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Flow flow = (Flow) o;
		return Objects.equals(id, flow.id) &&
				Objects.equals(outgoingState, flow.outgoingState) &&
				Objects.equals(name, flow.name);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(id, name, outgoingState);
	}
}
