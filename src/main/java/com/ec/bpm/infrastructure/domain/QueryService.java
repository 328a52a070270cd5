/*
 * Wraps a root QueryDispatcher as a query service. register hands an object's @Answers methods to
 * the dispatcher and gives sandboxed objects this service's sandbox supplier. query is answered by
 * the dispatcher, and close shuts the dispatcher down.
 */
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.infrastructure.event.QueryDispatcher;
import com.ec.bpm.infrastructure.sandbox.ISandboxed;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.Guard;

public class QueryService extends ServiceBase implements IQueryService {
	private QueryDispatcher queryDispatcher;

	public QueryService() {
		queryDispatcher = QueryDispatcher.create();
	}

	@Override
	public void close() {
		queryDispatcher.close();
	}

	@Override
	public void register(Object domainObject) {
		Guard.argNotNull("domainObject", domainObject);
		queryDispatcher.registerAll(domainObject);

		// This runs after handler registration, so a duplicate @Answers type throws before the
		// object is initialised.
		if (domainObject instanceof ISandboxed) {
			((ISandboxed) domainObject).init(sandboxSupplier());
		}
	}

	@Override
	public <T> T query(DomainQuery<T> query) {
		return queryDispatcher.query(query);
	}
}
