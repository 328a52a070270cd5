package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.IIdentifiable;
import com.ec.bpm.infrastructure.sandbox.ISandboxed;

/**
 * Marker interface for domain message handlers
 */
public interface IDomainMessageHandler extends IIdentifiable, ISandboxed {
}
