/*
 * Implements a metadata store on JPA: each operation borrows an EntityManager for the persistence
 * unit given at construction from the current sandbox's resource providers, and hands it to a
 * static MetaStoreEntity helper that does the querying or writing. Methods that take several
 * owners return an empty map or zero for an empty collection without touching the database. They
 * switch to the single-owner helper when exactly one owner is given, wrapping its result in a
 * singleton map keyed by that owner. The unit name is the only state, so the class keeps nothing
 * between calls.
 */
package com.ec.bpm.infrastructure.data.impl.hibernate;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.persistence.EntityManager;

import lombok.val;

import org.apache.log4j.Logger;

public class MetaStoreHibernate extends ServiceBase implements IMetaStore {

    private static final Logger log = Logger.getLogger(MetaStoreHibernate.class);

    /**
     * Persistence unit name passed to every EntityManager lookup; it is set once by the
     * constructor and must be non-empty.
     */
    private String persistentUnit;

    public MetaStoreHibernate(String persistentUnit){
        Guard.argNotEmpty("persistentUnit", persistentUnit);
        this.persistentUnit = persistentUnit;
    }

    /**
     * Nothing to release: no EntityManager is held by this class, since each method borrows one
     * for the duration of its lambda.
     */
    @Override
    public void close() {
    }

    //
    // Get
    //

    @Override
    public Map<Ref, PropertyAccessor> get(RefCollection<?> owners) {
        Guard.argNotNull("owners", owners);
        // An empty owner collection yields an immutable empty map with no query, so callers must
        // not add entries to it.
        if (owners.size() == 0) return Collections.emptyMap();

        // With exactly one owner the single-owner query is used and its accessor is wrapped in an
        // immutable singleton map under that same Ref.
        if (owners.size() == 1) {
            val owner = owners.get(0);
            return sandbox()
                    .current()
                    .resourceProviders()
                    .use(EntityManager.class, this.persistentUnit,
                            em -> Collections.singletonMap(
                                owner,
                                MetaStoreEntity.get(em, owner)));
        }

        // Several owners are read with one query; this overload adds no entries for owners the
        // query does not return.
        return sandbox()
            .current()
            .resourceProviders()
            .use(EntityManager.class, this.persistentUnit,
                    em -> MetaStoreEntity.getAll(em, owners));
    }

    @Override
    public Map<Ref, PropertyAccessor> get(RefCollection<?> owners, String... names) {
        Guard.argNotNull("owners", owners);
        Guard.argNotNull("names", names);

        if (owners.size() == 0) return Collections.emptyMap();
        // With no names requested, no query runs and every owner maps to an empty accessor; for
        // owners {A, B} and no names the result is {A: empty, B: empty}, in a mutable HashMap
        // sized to the owner count.
        if (names.length == 0) {
            val result = new HashMap<Ref, PropertyAccessor>(owners.size());
            owners.forEach(o -> result.put(o, PropertyAccessor.empty()));
            return result;
        }

        if (owners.size() == 1) {
            val owner = owners.get(0);
            return sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                    em -> Collections.singletonMap(
                        owner,
                        MetaStoreEntity.get(em, owner, names)));
        }

        // The map returned by getAll must accept putIfAbsent, because the next step adds the
        // owners it lacks.
        val result = sandbox()
            .current()
            .resourceProviders()
            .use(EntityManager.class, this.persistentUnit,
                em -> MetaStoreEntity.getAll(em, owners, names));

        // Fills gaps so every requested owner has an entry, leaving found entries untouched; if
        // owners are A and B but only A has matching rows, B is added with an empty accessor.
        owners.forEach(o -> result.putIfAbsent(o, PropertyAccessor.empty()));
        return result;
    }


    @Override
    public Optional<String> get(Ref owner, String name) {
        // Reads a single named value through the single-owner query, then takes it from the
        // accessor for that owner as a string.
        val meta = sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                        em -> Collections.singletonMap(
                            owner,
                            MetaStoreEntity.get(em, owner, name)));

        return meta.get(owner).getStr(name);
    }

    @Override
    public Map<Ref, PropertyAccessor> getByPrefix(RefCollection<?> owners, String prefix) {
        Guard.argNotNull("owners", owners);
        // The prefix must be non-empty. Both this check and the owners check run before the
        // empty-collection shortcut, so invalid arguments fail even when there are no owners.
        Guard.argNotEmpty("prefix", prefix);

        if (owners.size() == 0) return Collections.emptyMap();

        if (owners.size() == 1) {
            val owner = owners.get(0);
            return sandbox()
                    .current()
                    .resourceProviders()
                    .use(EntityManager.class, this.persistentUnit,
                            em -> Collections.singletonMap(
                                owner,
                                MetaStoreEntity.getByPrefix(em, owner, prefix)));
        }

        return sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                        em -> MetaStoreEntity.getAllByPrefix(em, owners, prefix));
    }

    @Override
    public Map<Ref, PropertyAccessor> getByCorrelation(Ref correlation) {
        // Returns metadata of every owner stored under the given correlation, grouped by owner as
        // MetaStoreEntity.getByCorrelation builds the map.
        return sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                        em -> MetaStoreEntity.getByCorrelation(em, correlation));
    }

    //
    // Add
    //

    @Override
    public int persist(Ref owner, Ref correlation, PropertyAccessor meta) {
        Guard.argNotNull("owner", owner);
        Guard.argNotNull("meta", meta);

        // An empty accessor writes nothing and returns 0 without borrowing an EntityManager.
        if (meta.size() == 0) return 0;

        return sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                        em -> {
                            // The count is the number of entities createAll built from the
                            // accessor, one per merge, not a count of rows the database changed.
                            int count = 0;
                            val all = MetaStoreEntity.createAll(owner, correlation, meta);
                            for (val e : all) {
                                count++;
                                // merge rather than persist, so an entity whose identity already
                                // exists is updated in place instead of being inserted as a
                                // duplicate.
                                em.merge(e);
                                logPersisted(e);
                            }

                            return count;
                        });
    }

    @Override
    public boolean persist(Ref owner, Ref correlation, String name, String value) {
        Guard.argNotNull("owner", owner);
        Guard.argNotEmpty("name", name);

        return sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                        em -> {
                            // The value is not checked and may be null; once merge returns, the
                            // method reports true.
                            val entity = MetaStoreEntity.create(owner, correlation, name, value);
                            em.merge(entity);
                            logPersisted(entity);
                            return true;
                        });
    }

    //
    // Update
    //

    @Override
    public Optional<String> update(Ref owner, String name, String value) {
        Guard.argNotNull("owner", owner);
        Guard.argNotEmpty("name", name);

        return sandbox()
            .current()
            .resourceProviders()
            .use(EntityManager.class, this.persistentUnit,
                em -> {
                    // Reads the current value first. Only when the name already exists is it
                    // overwritten and its old value returned. If owner X has no entry "a", nothing
                    // is written and Optional.empty() comes back, so update never creates an
                    // entry.
                    val meta = MetaStoreEntity.get(em, owner, name);
                    String oldValue = null;
                    if (meta.contains(name)) {
                        oldValue = meta.requireStr(name);
                        MetaStoreEntity.set(em, owner, name, value);
                    }

                    return Optional.ofNullable(oldValue);
                });
    }

    //
    // Delete
    //

    @Override
    public int delete(RefCollection<?> owners) {
        Guard.argNotNull("owners", owners);
        // An empty owner collection deletes nothing and skips the database.
        if (owners.size() == 0) {
            return 0;
        }

        if (owners.size() == 1) {
            val owner = owners.get(0);

            // The single-owner and collection overloads of delByOwner both return the count that
            // the entity helper reports.
            return sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                        em -> MetaStoreEntity.delByOwner(em, owner));
        }

        return sandbox()
            .current()
            .resourceProviders()
            .use(EntityManager.class, this.persistentUnit,
                    em -> MetaStoreEntity.delByOwner(em, owners));
    }

    @Override
    public int deleteByPrefix(RefCollection<?> owners, String prefix) {
        Guard.argNotNull("owners", owners);
        Guard.argNotEmpty("prefix", prefix);
        // Both guards run before this shortcut, so a null owner collection or an empty prefix
        // fails even when no deletion would happen.
        if (owners.size() == 0) {
            return 0;
        }

        if (owners.size() == 1) {
            val owner = owners.get(0);

            return sandbox()
                    .current()
                    .resourceProviders()
                    .use(EntityManager.class, this.persistentUnit,
                            em -> MetaStoreEntity.delByPrefix(em, owner, prefix));
        }

        return sandbox()
                .current()
                .resourceProviders()
                .use(EntityManager.class, this.persistentUnit,
                        em -> MetaStoreEntity.delByPrefix(em, owners, prefix));
    }

    @Override
    public int deleteByCorrelation(Ref correlation) {
        // Only the correlation is required; every metadata row stored under it is removed and the
        // count returned.
        Guard.argNotNull("correlation", correlation);

        return sandbox()
            .current()
            .resourceProviders()
            .use(EntityManager.class, this.persistentUnit,
                    em -> MetaStoreEntity.delByCorrelation(em, correlation));
    }

    //
    // Privates
    //

    private void logPersisted(MetaStoreEntity entity) {
        // Debug log line for each entity handed to merge by either persist overload.
        log.debug("Meta '" + entity.name() + "' owned by '" + entity.ownerGlobalId() + "' is added");
    }
}
