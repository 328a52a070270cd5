/*
 * Supplies EntityManagers as a ResourceProvider, all from one factory that init takes from the
 * shared PersistenceUtil cache. init must run before get, or emf is still null. Each get opens a
 * new manager and joins it to the current transaction. A normal release flushes and then closes; a
 * release after an exception clears and then closes, so the failed work's pending changes are
 * never written.
 */
package com.ec.bpm.infrastructure.data;

import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.Tuple;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.apache.log4j.Logger;

public class EntityManagerProvider extends ResourceProvider<EntityManager> {

	private static final Logger log = Logger.getLogger(EntityManagerProvider.class);

	private EntityManagerFactory emf;
	private String defaultUnit;
	private Map properties;

	public EntityManagerProvider(String defaultUnit, Map properties) {
		super();
		Guard.argNotNull("defaultUnit", defaultUnit);
		this.defaultUnit = defaultUnit;
		this.properties = properties;
		// A null map becomes an empty one, so the factory is built without overrides, unlike
		// PersistenceUtil.getOrCreateFactory(name), which passes the system properties.
		if(this.properties == null) {
			this.properties = new HashMap();
		}
	}

	@Override
	public void init() {
		emf = PersistenceUtil.Instance.getOrCreateFactory(defaultUnit, properties);
	}

	/**
	 * The factory belongs to PersistenceUtil's shared cache, so it is left open here for other
	 * users.
	 */
	@Override
	public void close() {

	}

	@Override
	protected EntityManager get(Tuple tags) {
		EntityManager em = emf.createEntityManager();
		// Under JPA this throws TransactionRequiredException when no transaction is active, so
		// resources must be requested inside one.
		em.joinTransaction();
		return em;
	}

	@Override
	protected void closeResource(Tuple tags, EntityManager entityManager) {
		// The flush sits in try so the manager is still logged and closed when the flush throws.
		try {
			if (entityManager != null) {
				entityManager.flush();
			}
		} finally {
			if(entityManager != null) {
				log.debug("Entity manager closed, (#"+entityManager.hashCode() +
						"), delegate ("+entityManager.getDelegate().getClass().getName()+
						"#"+entityManager.getDelegate().hashCode()+")");
				entityManager.close();
			}
		}
	}

	@Override
	protected void closeResourceOnEx(Tuple tags, EntityManager entityManager, Throwable ex) {
		try {
			if (entityManager != null) {
				// clear detaches everything without flushing, dropping the changes made by the
				// failed work.
				entityManager.clear();
			}
		} finally {
			if (entityManager != null) {
				log.debug("Entity manager closed, (#"+entityManager.hashCode() +
						"), delegate ("+entityManager.getDelegate().getClass().getName()+
						"#"+entityManager.getDelegate().hashCode()+")");
				entityManager.close();
			}
		}
	}
}
