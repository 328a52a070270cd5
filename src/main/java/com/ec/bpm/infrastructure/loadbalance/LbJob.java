/*
 * Describes one load balance job: a reference, an IApp class to run, its arguments, a description
 * and a principal that may be null. execute creates a new handler instance and runs it through the
 * given scheduler. It posts a started event first, then either a completed event with the result
 * or a failed event with an ExceptionDoc. Arguments leave the object only as read-only views.
 */
package com.ec.bpm.infrastructure.loadbalance;

import com.ec.bpm.infrastructure.app.BlockingStrategy;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.app.IAppScheduler;
import com.ec.bpm.infrastructure.app.MultipleInstanceStrategy;
import com.ec.bpm.infrastructure.app.ScheduleOption;
import com.ec.bpm.infrastructure.event.IMessageDispatcher;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.infrastructure.loadbalance.events.LbJobCompleted;
import com.ec.bpm.infrastructure.loadbalance.events.LbJobFailed;
import com.ec.bpm.infrastructure.loadbalance.events.LbJobStarted;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.reflection.Types;

import org.apache.log4j.Logger;

public class LbJob
{
	private static final Logger log = Logger.getLogger(LbJob.class);

	private Class<? extends IApp> jobHandler;
	private PropertyAccessor arguments;
	private String description;
	private LbJobRef ref;
	private UserPrincipal impersonate;

	/**
	 * Deprecated private no-argument constructor; an instance made through it has every field
	 * null.
	 */
	@Deprecated
	private LbJob()
	{
	}

	public LbJob(LbJobRef ref, Class<? extends IApp> jobHandler, PropertyAccessor arguments, String description, UserPrincipal impersonate)
	{
		this.impersonate = impersonate;
		Guard.argNotNull("ref", ref);
		Guard.argNotNull("jobHandler", jobHandler);
		Guard.argNotNull("arguments", arguments);

		this.ref = ref;
		this.arguments = arguments;
		this.jobHandler = jobHandler;
		this.description = Strings.nullDef(description);
		this.impersonate = impersonate;
	}

	/**
	 * Executes underlying logic of the job. Reports execution progress and error/success to given dispatcher.
	 */
	public void execute(IMessageDispatcher md, IAppScheduler scheduler)
	{
		// Handler instantiation sits outside the try, so a failure here reaches the caller and no
		// event is posted.
		IApp handler = Types.newInstance(jobHandler);
		Throwable executionEx = null;
		Object result = null;
		try
		{
			// A failure while posting the started event is also caught and reported as a failed
			// job.
			beforeExec(md);
			
			// Every job runs with MultipleInstanceStrategy.Allowed and BlockingStrategy.NoWait;
			// the value scheduler.run returns becomes the completion result.
			ScheduleOption opt = new ScheduleOption(MultipleInstanceStrategy.Allowed, BlockingStrategy.NoWait);
			
			result = scheduler.run(handler, arguments, opt);
		}
		catch (Throwable t) 
		{
			// Catching Throwable sends Errors as well as exceptions to onFailed rather than to the
			// caller.
			executionEx = t;
		}

		if (executionEx != null)
			onFailed(md, executionEx);
		else
			onCompletion(md, result);
	}

	private void beforeExec(IMessageDispatcher md)
	{
		md.post(new LbJobStarted(ref(), jobHandler, arguments.asReadOnly(), description));
		log.info("Executing job '" + ref() + "' with job type '" + jobHandler.getName() + "' description '" + description() + "'");
	}

	public String description()
	{
		return description;
	}

	/**
	 * Called in case of fail during job's execution.
	 */
	private void onFailed(IMessageDispatcher md, Throwable t)
	{
		ExceptionDoc exceptionDoc = ExceptionDoc.findOrCreate(t);
		md.post(new LbJobFailed(ref(), jobHandler, arguments.asReadOnly(), description, exceptionDoc));
		log.error("Job '" + ref() + "' failed", t);
	}

	/**
	 * Called on successful job's completion.
	 */
	private void onCompletion(IMessageDispatcher md, Object result)
	{
		md.post(new LbJobCompleted(ref(), jobHandler, arguments.asReadOnly(), description, result));
		// With trace logging enabled, the result's text is logged; otherwise only the completion
		// is logged, at info level.
		if (log.isTraceEnabled())
		{
			log.trace("Job '" + ref() + "' completed with result '" + Strings.safeToString(result) + "'");
		}
		else
		{
			log.info("Job '" + ref() + "' completed");
		}
	}

	public LbJobRef ref()
	{
		return ref;
	}

	public Class<? extends IApp> jobHandler()
	{
		return jobHandler;
	}

	public PropertyAccessor arguments()
	{
		return arguments.asReadOnly();
	}

	public UserPrincipal impersonate() {
		return impersonate;
	}
}
