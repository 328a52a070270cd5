package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.IIdentifiable;

/**
 * Marker interface that should be implemented by entities that are aggregation roots
 */
public interface IAggregationRoot extends IIdentifiable {
}
