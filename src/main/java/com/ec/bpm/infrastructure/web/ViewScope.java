/*
 * A sandbox scope that holds the Request of the view being served; the constructor guards against
 * a null request, and closing adds no cleanup of its own. Its Builder collects the request, either
 * whole or built from a view reference and client info with empty properties, and createScope
 * hands it to the new scope.
 */
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;

import org.apache.log4j.Logger;

public class ViewScope extends Scope<Object>
{
	// logging
	protected final static Logger logger = Logger.getLogger(ViewScope.class);
	
	// properties
	private Request request;
	public Request request(){return this.request;}
	
	// initialization
	public ViewScope(Request request)
	{
		Guard.argNotNull("request", request);
		this.request = request;
	}
	
	// implementation
	@Override
	protected void onClose(Throwable t)
	{
	}
	
	// builder
	public static ViewScope.Builder build(){return new ViewScope.Builder();}
	
	public static class Builder extends Scope.Builder<ViewScope>
	{
		// fields
		private Request request;
		
		// initialization
		public Builder(){
			super(ViewScope.class);
		}
		
		// services
		public final ViewScope.Builder withRequest(Request request)
		{
			this.request = request;
			return this;
		}
		
		public final ViewScope.Builder withRequest(Ref view, ClientInfo clientInfo)
		{
			// Client metadata can then be added through withClientInfoMeta.
			this.request = new Request(view, clientInfo, PropertyAccessor.empty());
			return this;
		}
		
		/**
		 * Writes into the client metadata of the current request, so one of the withRequest
		 * methods must be called first.
		 */
		public final ViewScope.Builder withClientInfoMeta(String name, Object value)
		{
			this.request.getClient().meta().set(name, value);
			return this;
		}
		
		// implementation
		@Override
		protected ViewScope createScope(){
			return new ViewScope(this.request);
		}
	}	
}
