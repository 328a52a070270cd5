/*
 * A command carrying the rows of a table view that were updated, deleted and added, as three
 * separate lists.
 */
package com.ec.bpm.infrastructure.web.commands;

import com.ec.bpm.infrastructure.event.Command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SaveTableViewModel extends Command
{
	private List<?> updated;
	private List<?> deleted;
	private List<?> added;
	
	@SuppressWarnings("unchecked")
	public SaveTableViewModel(List<?> updated, List<?> deleted, List<?> added) {		
		// Each list is copied, so later changes to the caller's list do not reach the command; a
		// null argument becomes an immutable empty list.
		this.updated = updated == null ? Collections.emptyList() : new ArrayList<>(updated); 
		this.deleted = deleted == null ? Collections.emptyList() : new ArrayList<>(deleted);
		this.added = added == null ? Collections.emptyList() : new ArrayList<>(added);
	}

	public List<?> getUpdated() {
		return updated;
	}
	public List<?> getDeleted() {
		return deleted;
	}
	public List<?> getAdded() {
		return added;
	}
}
