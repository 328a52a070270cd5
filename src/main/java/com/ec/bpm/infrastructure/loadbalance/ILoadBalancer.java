package com.ec.bpm.infrastructure.loadbalance;

import com.ec.bpm.infrastructure.service.IService;

/**
 * Service that accepts LbJob instances for scheduled execution.
 */
public interface ILoadBalancer extends IService
{
	/**
	 * Schedules the given job for execution.
	 */
	public void schedule(LbJob job);

}
