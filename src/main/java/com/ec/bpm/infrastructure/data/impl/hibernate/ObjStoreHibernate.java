/*
 * Implements the object store on JPA by turning Obj values into ObjStoreEntity rows and delegating
 * reads and deletes to that entity's static query helpers. Each call borrows an EntityManager for
 * the configured persistence unit from the current sandbox's resource providers. A collection of
 * exactly one owner uses the single-key query or delete, and any other size uses the IN-list
 * variant. Results are cast to the requested type T without a check; this relies on rows being
 * filtered by type.getName().
 */
package com.ec.bpm.infrastructure.data.impl.hibernate;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.data.IObjStore;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;

import javax.persistence.EntityManager;

import lombok.val;

import org.apache.log4j.Logger;

public class ObjStoreHibernate extends ServiceBase implements IObjStore {

    private static final Logger log = Logger.getLogger(ObjStoreHibernate.class);

    /**
     * Persistence unit name used for every EntityManager lookup; the constructor requires it to be
     * non-empty.
     */
    private String persistentUnit;

    public ObjStoreHibernate(String persistentUnit){
        Guard.argNotEmpty("persistentUnit", persistentUnit);

        this.persistentUnit = persistentUnit;
    }


    @Override
    public void close() {
    }

    //
    // Add
    //

    @Override
    public void persist(ObjCollection objs, Ref correlation) {
        // All entities are built and serialized before an EntityManager is borrowed, so a failure
        // in createAll happens before any merge.
        val all = ObjStoreEntity.createAll(objs, correlation);
        sandbox()
                .current()
                .resourceProviders()
                .consume(EntityManager.class, this.persistentUnit,
                        (em) -> {
                            all.forEach(e -> {
                                // merge replaces an existing row with the same owner and type,
                                // overwriting its JSON and created date instead of adding a second
                                // row.
                                em.merge(e);

                                log.debug("Obj " + e.typeName() + " owned by " + e.ownerGlobalId() + " is added to obj-store");
                            });
                        });
    }

    //
    // Get
    //

    @Override
    public <T extends Obj> ObjCollection<T> get(RefCollection owners, Class<T> type) {

        // Exactly one owner uses the keyed query, and its null result for a missing row becomes an
        // empty collection. Any other count, including zero, goes through getAll with the full id
        // list.
        if (owners.size() == 1) {
            val ref = owners.get(0);
            T obj = (T) sandbox()
                    .current()
                    .resourceProviders()
                    .use(EntityManager.class, this.persistentUnit,
                            em -> ObjStoreEntity.get(em, ref, type));
            if (obj == null) return ObjCollection.empty();
            return ObjCollection.of(obj);
        }

        return sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                        em -> (ObjCollection<T>) ObjStoreEntity.getAll(em, owners, type));
    }

    @Override
    public <T extends Obj> ObjCollection<T> getByCorrelation(Ref correlation, Class<T> type) {
        // Returns every stored object of exactly this type under the correlation, ordered by
        // owner.
        return sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                        em -> (ObjCollection<T>) ObjStoreEntity.getByCorrelation(em, correlation, type));
    }

    //
    // Delete
    //


    @Override
    public <T extends Obj> int delete(RefCollection owners, Class<T> type) {
        // Returns the number of rows deleted for the owners and exact type; the single-owner path
        // uses the keyed delete.
        if (owners.size() == 1) {
            val ref = owners.get(0);

            return sandbox()
                    .current()
                    .resourceProviders()
                    .use(EntityManager.class, this.persistentUnit,
                            em -> ObjStoreEntity.del(em, ref, type));
        }
        return sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                        em -> ObjStoreEntity.delAll(em, owners, type));
    }

    @Override
    public <T extends Obj> int deleteByCorrelation(Ref correlation, Class<T> type) {
        return sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                        em -> ObjStoreEntity.delByCorrelation(em, correlation, type));
    }

    /**
     * Type-independent form: removes rows of every type under the correlation, and the type
     * parameter T is not used.
     */
    @Override
    public <T extends Obj> int deleteByCorrelation(Ref correlation) {
        return sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                        em -> ObjStoreEntity.delByCorrelation(em, correlation));
    }
}
