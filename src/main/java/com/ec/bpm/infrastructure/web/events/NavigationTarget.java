/*
 * Names the three targets a NavigationRequested can carry.
 */
package com.ec.bpm.infrastructure.web.events;

public enum NavigationTarget
{
	This,
	New,
	NewModel
}
