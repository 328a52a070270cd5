/*
 * Exception pattern that looks for a RemoteInterfaceInvocationException at the root of a cause
 * chain and wraps the remote container's ExceptionDoc in a new local entry. Any other root cause
 * yields null, and so does a remote exception that carries no info.
 */
package com.ec.bpm.infrastructure.inbound.ex;

import com.ec.bpm.communication.RemoteInterfaceInvocationException;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.expattern.ExceptionPattern;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.exceptions.Throwables;

public class RemoteInterfaceInvocationExceptionPattern extends ExceptionPattern
{

	@Override
	public ExceptionDoc match(Throwable t, Scope scope)
	{
		Throwable rootCause = Throwables.getRootCause(t);
		ExceptionDoc newInfo = null;
		if (rootCause instanceof RemoteInterfaceInvocationException)
		{
			// If remote exception's info has been provided, re-create a new
			// thrown info.
			ExceptionDoc remoteExDoc = ((RemoteInterfaceInvocationException) rootCause).getInfo();
			if (remoteExDoc != null)
			{
				// push adds the exception's id and a message that cites the remote refId, so the
				// local entry points back to the remote error.
				newInfo = remoteExDoc.push(((RemoteInterfaceInvocationException) rootCause).getId(),
						"An error (" + remoteExDoc.refId() + ") occurred during command execution on remote container.", null);
			}
		}
		return newInfo;
	}
}
