/*
 * Read-only pairing of a view reference with its model, given to view operations; neither field
 * changes after construction.
 */
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.Ref;

public class ViewOperationContext<TModel> {
    private Ref view;
    private TModel viewModel;

    public ViewOperationContext(Ref view, TModel viewModel){
        this.view = view;
        this.viewModel = viewModel;
    }

    public Ref view(){
        return view;
    }

    public TModel viewModel(){
        return viewModel;
    }
}
