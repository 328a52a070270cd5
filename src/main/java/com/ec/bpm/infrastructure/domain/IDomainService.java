package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.IIdentifiable;
import com.ec.bpm.infrastructure.service.IService;

/**
 * Marker interface for domain services
 */
public interface IDomainService extends IIdentifiable, IService {
}
