/*
 * Serves settings from an in-memory PropertyAccessor that load fills from the current MetaEntity
 * rows. set updates memory at once and queues each (name, value) pair, and flush writes the queue
 * through MetaEntity.updateOrAppend inside a Transactional scope. init must run first because it
 * creates the queue, which is also the lock for set, load, flush and unload. load must run before
 * get, getAll or set, since meta is assigned only there.
 */
package com.ec.bpm.infrastructure.container.services.impl.hibernate;

import com.ec.bpm.infrastructure.container.services.MetaManager;
import com.ec.bpm.infrastructure.data.PersistenceUtil;
import com.ec.bpm.infrastructure.sandbox.Transactional;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

public class MetaManagerHibernate extends MetaManager {

    private PropertyAccessor meta;
    /**
     * Kept in call order; setting the same name twice queues two pairs, and flushing them writes
     * two new versions.
     */
    private List<String[]> changedItems;
    private String persistenceUnit;

    public MetaManagerHibernate(String persistenceUnit){
        Guard.argNotEmpty("persistenceUnit", persistenceUnit);
        this.persistenceUnit = persistenceUnit;
    }

    @Override
    public void init() {
        changedItems = new LinkedList<>();
        super.init();
    }

    @Override
    public PropertyAccessor getAll() {
        return PropertyAccessor.of(meta);
    }

    @Override
    public Optional<String> get(String name) {
        return meta.getStr(name);
    }

    @Override
    public void set(String name, String value) {
        // Holding the queue lock keeps the memory update and the queue append together, so a
        // concurrent flush or load sees both or neither.
        synchronized (changedItems) {
            meta.set(name, value);
            changedItems.add(new String[]{name, value});
        }
    }

    @Override
    public void load() {
        synchronized (changedItems) {
            EntityManagerFactory emf = PersistenceUtil.Instance.getOrCreateFactory(persistenceUnit);
            EntityManager em = emf.createEntityManager();
            try {
                meta = MetaEntity.getMeta(em);
                // Unflushed set calls are dropped here, because memory has just been replaced from
                // the database.
                changedItems.clear();
            } finally {
                em.close();
            }
        }
    }

    @Override
    public void flush() {
        // The writes run in a Transactional scope, which begins and commits a transaction when the
        // caller has none; the entity manager joins the transaction it is created in.
        sandbox().execute(new Transactional(), scope -> {
            EntityManagerFactory emf = PersistenceUtil.Instance.getOrCreateFactory(persistenceUnit);
            EntityManager em = emf.createEntityManager();
            try {
                // set calls block until every queued pair is written. The queue is cleared only
                // after the loop finishes, so an exception leaves all entries queued.
                synchronized (changedItems) {
                    for (String[] e : changedItems) {
                        MetaEntity.updateOrAppend(em, e[0], e[1]);
                    }
                    changedItems.clear();
                }
            }finally {
                em.close();
            }
            return null;
        });
    }

    @Override
    public void unload() {
        synchronized (changedItems){
            changedItems.clear();
        }
        meta.clear();
    }

    @Override
    public void close() {
        // Pending changes are written before memory is cleared, so values set since the last flush
        // are not lost on close.
        flush();
        meta.clear();
    }
}
