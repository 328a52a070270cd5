package com.ec.bpm.util.model.state;

import com.ec.bpm.util.Guard;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A thread-safe state-flow definition.
 */
public class StateDefinition {
	
	Map<Integer, InternalState> states;
	Map<Integer, Flow> flows;
	/**
	 * The value -1 means no start state has been chosen. Ids from the seeds below start at 0.
	 */
	int startState;
	int stateIdSeed;
	int flowIdSeed;
	volatile transient Object stateOperationSyncObj;
	
	/**
	 * Creates a new instance of <code>StateDefinition</code>.
	 */
	public StateDefinition() {
		this.startState = -1;
		this.stateIdSeed = 0;
		this.flowIdSeed = 0;
		this.states = new HashMap<>();
		this.flows = new HashMap<>();
		this.stateOperationSyncObj = new Object();
	}

	/**
	 * Gets the start state. This is for building a state machine.
	 */
	public int startState() {
		return this.startState;
	}
	
	/**
	 * Changes the start state of the state machine definition. Note that this does not affect if a 
	 * a state machine has already been initiated.
	 * 
	 * @param id The id of the state.
	 */
	public StateDefinition withStartState(int id) {
		// The id is not checked against the known states.
		this.startState = id;
		
		return this;
	}
	
	private int newStateId() {
		// The lock is reentrant, so callers already holding it can take ids here.
		synchronized (stateOperationSyncObj) {
			return stateIdSeed++;
		}
	}
	
	private int newFlowId() {
		synchronized (stateOperationSyncObj) {
			return flowIdSeed++;
		}
	}
	
	/**
	 * Determines if the state machine contains the specified state.
	 * 
	 * @param state The state id.
	 */
	public boolean hasState(int state) {
		return states.containsKey(state);
	}
	
	/**
	 * Creates a connection between states using the provided flow.
	 * 
	 * @param fromState The existing state were the state connects to. When a flow is activated, the state from 
	 * 		here will be decommissioned.
	 * @param flow The flow connection
	 * @param toState The existing or to-be-created state where the flow leads to.
	 * 
	 * @return The current StateDefinition instance for chainlinking.
	 */
	public StateDefinition link(int fromState, Flow flow, int toState) {
		// The flow gets a fresh id. Since Flow.setId works once, a Flow instance can be linked
		// only once, and a second link throws IllegalStateException. fromState must exist. toState
		// is not checked here and only needs to exist by the time follow uses it.
		synchronized (stateOperationSyncObj) {
			flow.setId(newFlowId());
			this.flows.put(flow.getId(), flow);
			InternalState internalFromState = states.get(fromState);
			internalFromState.flows.add(flow);
			flow.setOutgoingState(toState);
		}
		
		return this;
	}
	
	/**
	 * Creates a connection with specified flow between existing states.
	 * 
	 * @param fromState The existing state were the state connects to. When a flow is activated, the state from 
	 * 		here will be decommissioned.
	 * @param flowName The name of the flow connection.
	 * @param toState The existing or to-be-created state where the flow leads to.
	 * 
	 * @return The current StateDefinition instance for chain-linking.
	 */
	public StateDefinition link(int fromState, String flowName, int toState) {
		Flow flow = new Flow();
		flow.setName(flowName);
		link(fromState, flow, toState);
		
		return this;
	}
	
	/**
	 * Creates a new flow between existing states.
	 * 
	 * @param fromState The existing state were the state connects to. When a flow is activated, the state from 
	 * 		here will be decommissioned.
	 * @param flowName The name of the flow connection.
	 * @param toState The existing or to-be-created state where the flow leads to.
	 * 
	 * @return The newly created Flow id.
	 */
	public int newFlow(int fromState, String flowName, int toState) {
		Flow flow = new Flow();
		flow.setName(flowName);
		link(fromState, flow, toState);
		
		// This is valid because link assigned the id before returning.
		return flow.getId();
	}
	
	/**
	 * Add a new state to the state machine. The new state will be no-flow state until it is connected.
	 * 
	 * @param name The name of the state.
	 * 
	 * @return The id of the new state.
	 */
	public int newState(String name) {
		synchronized (stateOperationSyncObj) {
			// Ids are handed out in order, so the first state is 0, the next 1, and so on.
			State state = new State();
			state.setName(name);
			state.setId(newStateId());
			states.put(state.getId(), new InternalState(state));
			
			return state.getId();
		}
	}
	
	/**
	 * Add a new state to the state machine. The new state will be no-flow state until it is connected.
	 * 
	 * @param name The name of the state.
	 * @param id The id of the state desired.
	 * 
	 * @return This definition instance.
	 */
	public StateDefinition withNewState(String name, int id) {
		newState(name, id);
		return this;
	}
	
	/**
	 * Add a new state to the state machine. The new state will be no-flow state until it is connected.
	 * 
	 * @param name The name of the state.
	 * 
	 * @return This definition instance.
	 */
	public StateDefinition withNewState(String name) {
		newState(name);
		return this;
	}
	
	/**
	 * Creates a new unlinked state in the state machine. The new state will be no-flow state until it is connected.
	 * 
	 * @param name The name of the state.
	 * @param id The id of the new state. This fails when the id exists already.
	 */
	public void newState(String name, int id) {
		if (states.containsKey(id)) {
			throw new IllegalArgumentException("State with id " + id + " exists.");
		}
		
		synchronized (stateOperationSyncObj) {
			State state = new State();
			state.setName(name);
			state.setId(id);
			states.put(state.getId(), new InternalState(state));
			// Later ids from newState(name) start past this one.
			stateIdSeed = Math.max(stateIdSeed, id + 1);
		}
	}
	
	/**
	 * Finds and returns the state instance.
	 * 
	 * @param id The id of the state.
	 */
	public State stateOf(int id) {
		return states.get(id).state;
	}
	
	/**
	 * Finds and returns the Flow instance.
	 * 
	 * @param id The id of the Flow.
	 */
	public Flow flowOf(int id) {
		return flows.get(id);
	}
	
	/**
	 * Finds and returns the Flow instance.
	 * 
	 * @param name The name of the Flow.
	 */
	public Flow flowOf(String name) {
		Guard.argNotNull("name", name);
		
		// HashMap iteration order is not defined, so with duplicate names the flow returned is not
		// fixed.
		for (Flow f : flows.values()) {
			if (name.equals(f.getName())) return f;
		}
		
		return null;
	}
	
	/**
	 * Returns all flows associated with the specified state
	 * 
	 * @param id The id of the state.
	 */
	public Flow[] flows(int id) {
		InternalState state = states.get(id);
		if (state == null) throw new IllegalArgumentException("State not found.");
		
		// Returns a fresh array in link order, and changing it leaves the definition unchanged.
		Flow[] flows = new Flow[state.flows.size()];
		
		int i = 0;
		for (Flow f : state.flows) {
			flows[i++] = f;
		}
		
		return flows;
	}
	
	/**
	 * Gets the name of all flows associated with the specified state
	 * 
	 * @param id The id of the state.
	 */
	public String[] flowNames(int id) {
		InternalState state = states.get(id);
		if (state == null) throw new IllegalArgumentException("State not found.");
		
		String[] names = new String[state.flows.size()];
		
		int i = 0;
		for (Flow f : state.flows) {
			names[i++] = f.getName();
		}
		
		return names;
	}
	
	/**
	 * Traverses or follows a flow from specified state.
	 * 
	 * @param current The current state used as the beginning of the traversal.
	 * @param flow The flow which the traverser will align itself to.
	 * @param data Optional data to be passed to the Follow event.
	 * 
	 * @return The id of new state where the flow leads to.
	 */
	public int follow(int current, int flow, Object data) {
		// The state and its flows are read under the lock too, so a link from the same state in
		// another thread can't change the list while it is searched. beforeFollow runs while the
		// lock is held, so a blocking callback holds up link and newState on this definition.
		synchronized (stateOperationSyncObj) {
			InternalState state = states.get(current);
			if (state == null) {
				throw new IllegalArgumentException("State not found.");
			}
			
			Flow chosenFlow = null;
			// Only the current state's flows are searched, so a flow id linked from another state is
			// rejected.
			for (Flow f : state.flows) {
				if (f.getId() == flow) {
					chosenFlow = f;
					break;
				}
			}
			
			if (chosenFlow == null) {
				throw new IllegalArgumentException("Flow id " + flow + " not found on state '" + state.state.getName() + "'");
			}
			
			chosenFlow.beforeFollow(data);
			InternalState newState = states.get(chosenFlow.getOutgoingState());
			return newState.state.getId();
		}
	}
	
	/**
	 * Pairs a state with its outgoing flows, kept in the order they were linked.
	 */
	static class InternalState {
		
		State state;
		LinkedList<Flow> flows;
		
		public InternalState(State state) {
			this.state = state;
			this.flows = new LinkedList<>();
		}
	}
}
