/*
 * Declares a service that registers query handlers and answers typed domain queries.
 */
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.infrastructure.service.IService;

public interface IQueryService extends IService {
	void register(Object domainObject);

	<T> T query(DomainQuery<T> query);
}
