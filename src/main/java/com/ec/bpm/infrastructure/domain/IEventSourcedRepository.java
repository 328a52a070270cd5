package com.ec.bpm.infrastructure.domain;

/**
 * Repository kept aggregates as sequences of events
 * @param <T> entity type
 */
public interface IEventSourcedRepository<T extends IEventSourced> extends IEntityRepository<T> {
}
