/*
 * Signals that a binding already exists on its container; the message names both, and binding()
 * returns the rejected binding.
 */
package com.ec.bpm.infrastructure.inbound.ex;

import com.ec.bpm.infrastructure.inbound.EpBinding;

@SuppressWarnings("serial")
public class BindingExists extends CommunicationException
{
	private EpBinding binding;

	public BindingExists(EpBinding binding)
	{
		super("Binding '" + binding.name() + "' already exists on container '" + binding.container() + "'");
		this.binding = binding;
	}

	public EpBinding binding()
	{
		return binding;
	}

}
