/*
 * Contract that lists the view operations for an operation name in a view context.
 */
package com.ec.bpm.infrastructure.web;

import java.util.List;

public interface IViewOperationManager<TModel> {
    List<ViewOperation> operationOfContext(String operationName, ViewOperationContext<TModel> context);
}
