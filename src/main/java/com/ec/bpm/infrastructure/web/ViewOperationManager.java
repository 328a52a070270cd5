/*
 * Resolves the operations available to a view for a named group and runs or lists them in response
 * to commands. A resolver function given at construction maps a group name and a view model to a
 * list of ViewOperation. operationOfContext wraps that resolver, treating a null result as empty
 * and dropping null entries. The ExecuteControllerAction handler runs the first operation whose
 * name matches the requested action, passing it the ViewScope held since construction. The
 * ResolveContextualAction handler reports the whole list in a ContextualActionResolved event.
 */
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.commands.ExecuteControllerAction;
import com.ec.bpm.infrastructure.web.commands.ResolveContextualAction;
import com.ec.bpm.infrastructure.web.events.ContextualActionResolved;

import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public class ViewOperationManager<TModel> implements IViewOperationManager<TModel>
{
	// fields
	private BiFunction<String,TModel,List<ViewOperation>> actionResolver;
	private ViewScope scope;
	
	// initialization
	public ViewOperationManager(ViewScope scope, BiFunction<String, TModel, List<ViewOperation>> contextualActionResolver) {		
		this.actionResolver = contextualActionResolver;
		this.scope = scope;
	}
	
	// action resolver
	@Override
	public List<ViewOperation> operationOfContext(String group, ViewOperationContext<TModel> context) {
		// The resolver receives only the view model; the view reference in the context is not
		// passed to it.
		List<ViewOperation> operations = actionResolver.apply(group, context.viewModel());		
		if (operations == null)
			operations = Collections.emptyList();
		
		// A resolver returning [a, null, b] yields [a, b], collected into a new list on each call.
		return operations.stream().filter(n -> n!=null).collect(Collectors.toList());
	}
	
	// actions execution
	@Handles(ExecuteControllerAction.class)
	protected List<ViewEvent> accept(ExecuteControllerAction command){
		TModel model = (TModel)command.viewModel();
		ViewOperationContext<TModel> context = new ViewOperationContext<>(command.view(), model);
		List<ViewOperation> actions = operationOfContext(command.getGroup(), context);
		
		// Only the first operation with a matching name runs, so a later entry with the same name
		// is never reached. When no name matches, UnsupportedOperation is thrown with the action
		// and the view.
		return actions.stream()
				.filter(actionInfo -> command.getAction().equals(actionInfo.name()))
				.findFirst()
				.map(action -> action.perform(this.scope, context))
				.orElseThrow(() -> new UnsupportedOperation(command.getAction(), command.view()));
	}
	
	// contextual action resolution
	@Handles(ResolveContextualAction.class)
	protected final List<Event> handle(ResolveContextualAction command){
		List<ViewOperation> actions;
		// A null view model skips the resolver entirely and reports an empty list instead of
		// failing.
		if (command.viewModel() != null){
			TModel model = (TModel)command.viewModel();
			ViewOperationContext<TModel> context = new ViewOperationContext<>(command.view(), model);
			actions = operationOfContext(command.group(), context);
		}
		else
			actions = Collections.emptyList();
		
		return Collections.singletonList(new ContextualActionResolved(command.view(), actions));
	}
	
}
