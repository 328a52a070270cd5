/*
 * Checks a state-machine definition in which named states get int ids and flows link a source
 * state to a target state. follow(state, flowId, data) returns the target id after handing data to
 * the flow's beforeFollow hook. It rejects a flow that does not leave the given state.
 */
package com.ec.bpm.util.model.state;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StateDefinitionTest {

	@Test
	void followsLinkedFlows() {
		List<Object> followed = new ArrayList<>();
		StateDefinition def = new StateDefinition();
		int open = def.newState("open");
		int done = def.newState("done");
		Flow close = new Flow() {
			@Override
			public void beforeFollow(Object data) {
				followed.add(data);
			}
		};
		// link returns the definition, so calls chain; the overload taking a name creates the flow
		// that flowOf("reopen") then finds.
		def.link(open, close, done).link(done, "reopen", open);
		int reopen = def.flowOf("reopen").getId();

		assertEquals(done, def.follow(open, close.getId(), "payload"));
		assertEquals(open, def.follow(done, reopen, null));
		assertEquals("payload", followed.get(0));
		assertArrayEquals(new Flow[] { close }, def.flows(open));
		assertArrayEquals(new String[] { "reopen" }, def.flowNames(done));
		assertEquals("done", def.stateOf(done).getName());
		assertThrows(IllegalArgumentException.class, () -> def.follow(open, reopen, null));
		// The close flow object is already linked out of open, so linking it again fails.
		assertThrows(IllegalStateException.class, () -> def.link(done, close, open));
		int again = def.newFlow(open, "again", open);
		assertEquals(open, def.follow(open, again, null));
	}

	@Test
	void newStateKeepsTheGivenId() {
		StateDefinition def = new StateDefinition();
		def.withNewState("archived", 7).withStartState(7);
		assertEquals("archived", def.stateOf(7).getName());
		assertEquals(7, def.stateOf(7).getId());
		assertThrows(IllegalArgumentException.class, () -> def.newState("other", 7));
		// With 7 taken, the next automatic id is 8.
		assertEquals(8, def.newState("next"));
	}
}
