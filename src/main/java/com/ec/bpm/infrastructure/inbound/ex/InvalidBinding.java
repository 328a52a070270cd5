/*
 * Signals that a binding is not valid for its container; the message names both, and binding()
 * returns the rejected binding.
 */
package com.ec.bpm.infrastructure.inbound.ex;

import com.ec.bpm.infrastructure.inbound.EpBinding;

@SuppressWarnings("serial")
public class InvalidBinding extends CommunicationException
{
	private EpBinding binding;

	public InvalidBinding(EpBinding binding)
	{
		super("Binding '" + binding.name() + "' with container '" + binding.container() + "' is not valid");
		this.binding = binding;
	}

	public EpBinding binding()
	{
		return binding;
	}

}
