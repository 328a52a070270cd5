package com.ec.bpm.util.model.state;

/**
 * A state of a {@link StateDefinition}.
 */
public class State {

	private int id;
	private String name;

	/**
	 * Gets the id of the state.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Gets the name of the state.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "State [" + id + ", " + name + "]";
	}
}
