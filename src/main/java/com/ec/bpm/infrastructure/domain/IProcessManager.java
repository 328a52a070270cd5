package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.IIdentifiable;
import com.ec.bpm.infrastructure.sandbox.ISandboxed;

/**
 * Process manager is a stateful agent that handles
 * transactions of aggregate roots
 *
 */
public interface IProcessManager extends IIdentifiable, ISandboxed {
}
