package com.ec.bpm.infrastructure.inbound.ex;

import com.ec.bpm.BpmException;

/** Base of the errors raised while binding endpoints and sending messages between containers. */
@SuppressWarnings("serial")
public class CommunicationException extends BpmException
{
	public CommunicationException(String message)
	{
		super(message);
	}

	public CommunicationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
