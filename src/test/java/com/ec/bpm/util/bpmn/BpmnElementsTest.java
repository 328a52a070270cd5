/*
 * Checks set relations among the EnumSet constants of BpmnElements: one set containing another,
 * the members two sets share, and membership of one kind.
 */
package com.ec.bpm.util.bpmn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class BpmnElementsTest {

	@Test
	void nodeSetsJoinABaseKindWithTheSpecificKinds() {
		assertTrue(BpmnElements.ForEventSubProcessNode.containsAll(BpmnElements.ForGeneralSubProcessNode));
		// The user-task and service-task sets share exactly one member, Task.
		assertEquals(EnumSet.of(BpmnElements.Task), intersect(BpmnElements.ForUserTaskNode, BpmnElements.ForServiceTaskNode));
		assertEquals(EnumSet.of(BpmnElements.Event, BpmnElements.LinkEvent),
				intersect(BpmnElements.ForThrowingLinkEventNode, BpmnElements.ForCatchingLinkEventNode));
		assertTrue(BpmnElements.ForCatchingTimerEventNode.contains(BpmnElements.CatchingEvent));
	}

	/**
	 * Copies a first, so retainAll cannot change the shared constant sets.
	 */
	private static EnumSet<BpmnElements> intersect(EnumSet<BpmnElements> a, EnumSet<BpmnElements> b) {
		EnumSet<BpmnElements> both = EnumSet.copyOf(a);
		both.retainAll(b);
		return both;
	}
}
