/*
 * Signals that a load balance job could not be created; the message holds the job's global id and
 * its description.
 */
package com.ec.bpm.infrastructure.loadbalance;

import com.ec.bpm.BpmException;

@SuppressWarnings("serial")
public class CannotCreateLbJob extends BpmException {
	private LbJobRef ref;

	public CannotCreateLbJob(LbJobRef ref, String jobDescription, Throwable cause) {
		super("Cannot create load balance job '" + ref.globalId() + "', job description was: " + jobDescription, cause);
		this.ref = ref;
	}
}
