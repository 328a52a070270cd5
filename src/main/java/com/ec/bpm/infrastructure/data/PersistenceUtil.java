/*
 * Holds one EntityManagerFactory per persistence unit name, shared process-wide through Instance.
 * Every cache read and write happens under emfSyncObj, so concurrent callers for the same unit get
 * the same factory. A factory found closed is replaced on the next request, and a factory closed
 * through closeFactory or closeAllFactories is also removed from the cache.
 */
package com.ec.bpm.infrastructure.data;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Query;

public class PersistenceUtil {

	public static final PersistenceUtil Instance = new PersistenceUtil();
	
	private Map<String, EntityManagerFactory> emfCache;
	private final Object emfSyncObj = new Object();

	public PersistenceUtil(){
		emfCache = new HashMap<>();
	}

	public EntityManagerFactory getOrCreateFactory(String name){
		// The JVM system properties act as overrides for the persistence unit.
		return getOrCreateFactory(name, System.getProperties());
	}

	/**
	 * @see Persistence#createEntityManagerFactory(String, Map)
	 */
	public EntityManagerFactory getOrCreateFactory(String name, Map properties){
		synchronized (emfSyncObj) {
			EntityManagerFactory emf = emfCache.get(name);
			// The properties matter only when a factory is created; a later call with different
			// properties gets the cached open factory unchanged.
			if (emf == null || !emf.isOpen()) {
				emf = Persistence.createEntityManagerFactory(name, properties);
				emfCache.put(name, emf);
			}
			return emf;
		}
	}
	
	public void closeFactory(String name){
		EntityManagerFactory emf;
		synchronized (emfSyncObj) {
			emf = emfCache.get(name);
			if (emf != null && emf.isOpen()){
				emf.close();
			}
			// The entry is dropped even when its factory was already closed, so the next request
			// builds a new one.
			emfCache.remove(name);
		}
	}
	
	public void closeAllFactories(){
		synchronized (emfSyncObj) {
			for (EntityManagerFactory emf : emfCache.values()) {
				if (emf.isOpen()) {
					emf.close();
				}
			}
			emfCache.clear();
		}
	}

	/**
	 * Binds each map entry to the named query parameter given by its key.
	 */
	public void fillParameters(Query query, Map<?, ?> params){
		// An empty map leaves the query unchanged; otherwise each key's toString() is used as the
		// parameter name.
		if(params.size() == 0){
			return;
		}

		for(Map.Entry<?, ?> entry : params.entrySet()){
			query.setParameter(entry.getKey().toString(), entry.getValue());
		}
	}
}
