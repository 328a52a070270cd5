/*
 * Contract for timing runs: markStart returns an id that later marks the run as completed or
 * failed.
 */
package com.ec.bpm.infrastructure.container.services;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.service.IService;

import java.util.UUID;

public interface IPerformanceCounter extends IService {

    UUID markStart(String group, Object sender, Ref ref);

    void markCompleted(UUID contextId);

    void markFailed(UUID contextId);
}
