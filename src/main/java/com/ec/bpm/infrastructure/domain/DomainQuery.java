package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.infrastructure.event.Query;

/**
 * Domain query
 *
 * Used to retrieve information from domain objects.
 *
 *
 * @see  Query
 */
public class DomainQuery<TResult> extends Query<TResult> {
}
