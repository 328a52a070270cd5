/*
 * Stores and looks up named relations between refs in the relation table, keeping every Ref as the
 * JSON text produced by Refs. Each public method checks its arguments, returns early on empty
 * input, and then runs a private worker through sandbox().execute with a Transactional setting and
 * an EntityManager obtained for persistenceUnit. The workers bind JSON strings to the named
 * queries of RelationStoreEntity; the collection variants split their JSON lists into chunks of at
 * most 999 entries per IN list. Rows, ordered by id, are folded back into Relation objects by
 * grouping consecutive rows first by owner and then by relation name. store writes one row per
 * related ref, while delete and deleteByCorrelation run bulk deletes.
 */
package com.ec.bpm.infrastructure.data.impl.hibernate;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.infrastructure.sandbox.Transactional;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.Refs;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

public class RelationStoreHibernate extends ServiceBase implements IRelationStore {

    /**
     * Name handed to the resource providers to choose which EntityManager each call receives.
     */
    private String persistenceUnit;
    /**
     * Upper bound on the entries bound to one IN list. For example, 2500 refs are queried as the
     * chunks [0,999), [999,1998) and [1998,2500), which makes three queries.
     */
    private static int SqlParameterListLimit = 999;

    public RelationStoreHibernate(String persistenceUnit) {
        this.persistenceUnit = persistenceUnit;
    }

    /**
     * Serializes the owner and the optional correlation once and builds one entity per related
     * ref, all before any persist. If Refs.toJson fails partway, this call has persisted nothing.
     * Duplicate related refs are not merged and each becomes its own row.
     */
    private int store(
            EntityManager em,
            Relation relation,
            Ref correlation
    ) {

        String refJson = Refs.toJson(relation.of());
        // A null correlation is stored as a NULL column, so those rows are never returned or
        // deleted by the by-correlation queries.
        String correlationJson = correlation == null ? null : Refs.toJson(correlation);

        List<RelationStoreEntity> entities = new LinkedList<>();
        for (Ref r : relation.related()) {
            String relatedRefJson = Refs.toJson(r);

            RelationStoreEntity e = new RelationStoreEntity(
                    relation.name(),
                    refJson,
                    correlationJson,
                    relatedRefJson);

            entities.add(e);
        }

        for (RelationStoreEntity e : entities) {
            em.persist(e);
        }

        // The count is the number of related refs, including any duplicates.
        return entities.size();
    }

    /**
     * A JPQL bulk delete goes straight to the database and returns the number of rows removed;
     * entities already managed in the persistence context are not updated by it.
     */
    private int deleteByCorrelation(
            EntityManager em,
            Ref correlation
    ) {
        String correlationJson = Refs.toJson(correlation);

        Query q = em.createNamedQuery(RelationStoreEntity.DeleteByCorrelation);
        q.setParameter("correlation_json", correlationJson);
        return q.executeUpdate();
    }

    private int delete(
            EntityManager em,
            Relation relation
    ) {
        String refJson = Refs.toJson(relation.of());
        // These strings are compared with related_ref_json exactly, so a row is deleted only if
        // Refs.toJson yields the same text it did when the row was stored.
        List<String> relatedRefJson = relation.related().stream().map(ref -> Refs.toJson(ref)).collect(Collectors.toList());

        int deleted = 0;

        // Chunked the same way as getAll. With no related refs no delete runs and 0 is returned.
        for (int i = 0; i < relatedRefJson.size(); i += SqlParameterListLimit) {
            // end clamps the last chunk; with 1000 entries the chunks are [0,999) and [999,1000).
            int end = Math.min(i + SqlParameterListLimit, relatedRefJson.size());

            Query q = em.createNamedQuery(RelationStoreEntity.Delete);
            q.setParameter("ref_json", refJson);
            q.setParameter("relation_name", relation.name());
            q.setParameter("related_ref_json", relatedRefJson.subList(i, end));
            // Counts from every chunk are summed, so the result is the total number of rows
            // removed across all queries.
            deleted += q.executeUpdate();
        }
        return deleted;
    }

    /**
     * Rows of different owners can share one correlation, so the result includes the owner column
     * and is grouped per owner.
     */
    private ObjCollection<Relation> getAllByCorrelation(
            EntityManager em,
            Ref correlation
    ) {
        String correlationJson = Refs.toJson(correlation);

        TypedQuery<Object[]> q = em.createNamedQuery(RelationStoreEntity.GetAllByCorrelation, Object[].class);
        q.setParameter("correlation_json", correlationJson);
        List<Object[]> relations = q.getResultList();

        return resolveRelationsFromQueryWithMultiOwner(relations);
    }

    /**
     * Each chunk is resolved on its own. An owner whose rows fall under correlations in two
     * different chunks therefore comes back as separate Relation objects.
     */
    private ObjCollection<Relation> getAllByCorrelation(
            EntityManager em,
            RefCollection<?> correlation
    ) {
        ObjCollection<Relation> result = new ObjCollection<>(correlation.size() * 5);
        List<String> correlationJson = correlation.stream().map(ref -> Refs.toJson(ref)).collect(Collectors.toList());

        // Chunked the same way as getAll.
        for (int i = 0; i < correlationJson.size(); i += SqlParameterListLimit) {
            int end = Math.min(i + SqlParameterListLimit, correlationJson.size());

            TypedQuery<Object[]> q = em.createNamedQuery(RelationStoreEntity.GetAllByCorrelations, Object[].class);
            q.setParameter("correlation_json", correlationJson.subList(i, end));
            List<Object[]> relations = q.getResultList();

            result.addAll(resolveRelationsFromQueryWithMultiOwner(relations));
        }
        return result;
    }

    /**
     * The relation names are bound as one list and are not chunked; only the correlation side is
     * limited.
     */
    private ObjCollection<Relation> getByCorrelation(
            EntityManager em,
            Ref correlation,
            List<String> relationNames
    ) {
        String correlationJson = Refs.toJson(correlation);
        TypedQuery<Object[]> q = em.createNamedQuery(RelationStoreEntity.GetByCorrelationAndName, Object[].class);
        q.setParameter("correlation_json", correlationJson);
        q.setParameter("relation_name", relationNames);

        List<Object[]> relations = q.getResultList();
        return resolveRelationsFromQueryWithMultiOwner(relations);
    }

    /**
     * Same as the single-correlation variant, but the correlations are split into chunks while the
     * full names list goes with every chunk.
     */
    private ObjCollection<Relation> getByCorrelation(
            EntityManager em,
            RefCollection<?> correlation,
            List<String> relationNames
    ) {
        ObjCollection<Relation> result = new ObjCollection<>(correlation.size() * relationNames.size());
        List<String> correlationJson = correlation.stream().map(ref -> Refs.toJson(ref)).collect(Collectors.toList());

        for (int i = 0; i < correlationJson.size(); i += SqlParameterListLimit) {
            int end = Math.min(i + SqlParameterListLimit, correlationJson.size());

            TypedQuery<Object[]> q = em.createNamedQuery(RelationStoreEntity.GetByCorrelationsAndName, Object[].class);
            q.setParameter("correlation_json", correlationJson.subList(i, end));
            q.setParameter("relation_name", relationNames);

            List<Object[]> relations = q.getResultList();
            result.addAll(resolveRelationsFromQueryWithMultiOwner(relations));
        }
        return result;
    }

    // Splits the rows into consecutive runs of the same owner (column 3) and resolves each run separately.
    private ObjCollection<Relation> resolveRelationsFromQueryWithMultiOwner(
            List<Object[]> relations
    ) {
        // Works on indexes into the shared list rather than copying sublists. startIdx and length
        // describe the run of the current owner.
        ObjCollection<Relation> result = new ObjCollection<>(17);

        String currentRefJson = null;
        int startIdx = 0, length = 0;

        for (Object[] item : relations) {

            // Index 3 exists only in rows of the queries that select e.refJson. Rows of
            // GetAllByRef or GetByRefAndName have three columns and must go through
            // resolveRelationsFromQuery directly.
            String refJson = item[3].toString();

            // On the first row currentRefJson is null and length is 0, so nothing is flushed. For
            // owners A, A, B the run A is (0,1), grows to (0,2), is flushed when B appears, and B
            // starts at (2,1).
            if (!refJson.equals(currentRefJson)) {
                if (length > 0) {
                    ObjCollection<Relation> r = resolveRelationsFromQuery(Refs.fromJson(currentRefJson), relations, startIdx, length);
                    result.addAll(r);
                }

                // Moves the start past the run just flushed; on the first row this leaves 0, since
                // length was still 0.
                startIdx = startIdx + length;
                currentRefJson = refJson;
                length = 1;
                continue;
            }

            length = length + 1;
        }

        // Flushes the last run; an empty row list leaves length at 0, so the result stays empty.
        if (length > 0) {
            ObjCollection<Relation> r = resolveRelationsFromQuery(Refs.fromJson(currentRefJson), relations, startIdx, length);
            result.addAll(r);
        }

        return result;
    }

    /**
     * The owner is the ref itself, so the query omits the owner column and the rows go straight to
     * the single-owner resolver.
     */
    private ObjCollection<Relation> getAll(
            EntityManager em,
            Ref ref
    ) {
        String refJson = Refs.toJson(ref);

        TypedQuery<Object[]> q = em.createNamedQuery(RelationStoreEntity.GetAllByRef, Object[].class);
        q.setParameter("ref_json", refJson);
        List<Object[]> relations = q.getResultList();

        return resolveRelationsFromQuery(ref, relations);
    }

    /**
     * Result rows can belong to any ref in the chunk, so each chunk's rows are grouped by owner
     * column before resolving.
     */
    private ObjCollection<Relation> getAll(
            EntityManager em,
            RefCollection<?> ref
    ) {
        ObjCollection<Relation> result = new ObjCollection<>(ref.size() * 5);
        List<String> refJson = ref.stream().map(r -> Refs.toJson(r)).collect(Collectors.toList());

        for (int i = 0; i < refJson.size(); i += SqlParameterListLimit) {
            int end = Math.min(i + SqlParameterListLimit, refJson.size());

            TypedQuery<Object[]> q = em.createNamedQuery(RelationStoreEntity.GetAllByRefs, Object[].class);
            q.setParameter("ref_json", refJson.subList(i, end));
            List<Object[]> relations = q.getResultList();

            result.addAll(resolveRelationsFromQueryWithMultiOwner(relations));
        }

        return result;
    }

    /**
     * Limits the owner's relations to the given names; a name with no rows simply produces no
     * Relation.
     */
    private ObjCollection<Relation> get(
            EntityManager em,
            Ref ref,
            List<String> relationNames
    ) {
        String refJson = Refs.toJson(ref);
        TypedQuery<Object[]> q = em.createNamedQuery(RelationStoreEntity.GetByRefAndName, Object[].class);
        q.setParameter("ref_json", refJson);
        q.setParameter("relation_name", relationNames);

        List<Object[]> relations = q.getResultList();
        return resolveRelationsFromQuery(ref, relations);
    }

    /**
     * The refs are chunked by 999 while the relation names go unchunked with every query.
     */
    private ObjCollection<Relation> get(
            EntityManager em,
            RefCollection<?> ref,
            List<String> relationNames
    ) {
        ObjCollection<Relation> result = new ObjCollection<>(ref.size() * relationNames.size());
        List<String> refJson = ref.stream().map(r -> Refs.toJson(r)).collect(Collectors.toList());

        for (int i = 0; i < refJson.size(); i += SqlParameterListLimit) {
            int end = Math.min(i + SqlParameterListLimit, refJson.size());

            TypedQuery<Object[]> q = em.createNamedQuery(RelationStoreEntity.GetByRefsAndName, Object[].class);
            q.setParameter("ref_json", refJson.subList(i, end));
            q.setParameter("relation_name", relationNames);

            List<Object[]> relations = q.getResultList();
            result.addAll(resolveRelationsFromQueryWithMultiOwner(relations));
        }
        return result;
    }

    /**
     * Resolves the whole list for one owner.
     */
    private ObjCollection<Relation> resolveRelationsFromQuery(
            Ref ownerRef,
            List<Object[]> queryResult
    ) {
        return resolveRelationsFromQuery(ownerRef, queryResult, 0, -1);
    }

    // A negative length means: up to the end of the query result.
    private ObjCollection<Relation> resolveRelationsFromQuery(
            Ref ownerRef,
            List<Object[]> queryResult,
            int startIndex,
            int length
    ) {
        // Groups consecutive rows with the same relation name into one Relation, each with a fresh
        // RefCollection. Names X, X, Y give Relation(X, [r0, r1]) and Relation(Y, [r2]). Because
        // rows are ordered by id and not by name, X, Y, X gives three Relations.
        ObjCollection<Relation> result = new ObjCollection<>(17);

        String currentRelationName = null;
        RefCollection currentRelatedRef = null;

        // maxIdx is exclusive: start 2 with length 3 reads indexes 2, 3 and 4.
        int maxIdx = length < 0 ? queryResult.size() : (startIndex + length);

        for (int i = startIndex; i < maxIdx; i++) {
            Object[] item = queryResult.get(i);
            String relationName = item[1].toString();
            String relatedRefJson = item[2].toString();

            // A change of name closes the previous group; on the first row currentRelationName is
            // null, so there is nothing to close yet.
            if (!relationName.equals(currentRelationName)) {
                if (currentRelationName != null) {
                    Relation relation = new Relation(ownerRef, currentRelationName, currentRelatedRef);
                    result.add(relation);
                }

                currentRelationName = relationName;
                currentRelatedRef = new RefCollection(17);
            }

            currentRelatedRef.add(Refs.fromJson(relatedRefJson));
        }

        // Closes the last group; when the range is empty no group was opened and the result stays
        // empty.
        if (currentRelationName != null) {
            Relation relation = new Relation(ownerRef, currentRelationName, currentRelatedRef);
            result.add(relation);
        }

        return result;
    }

    /**
     * relationNames is checked before ref. An empty names array returns an empty result without
     * opening a transaction or running a query.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ObjCollection<Relation> get(Ref ref, String... relationNames) {
        Guard.argNotNull("relationNames", relationNames);
        Guard.argNotNull("ref", ref);

        if (relationNames.length == 0) {
            return ObjCollection.empty();
        }

        // The worker runs inside the Transactional sandbox, using an EntityManager that the
        // resource providers supply for persistenceUnit; its result is passed back unchanged.
        return sandbox().execute(new Transactional(), (objectScope) -> {
            return objectScope.resourceProviders().use(EntityManager.class, persistenceUnit, (entityManager) -> {
                return get(entityManager, ref, Arrays.asList(relationNames));
            });
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public ObjCollection<Relation> get(RefCollection ref, String... relationNames) {
        Guard.argNotNull("relationNames", relationNames);
        Guard.argNotNull("ref", ref);

        // Empty refs or empty names return at once, so the worker never binds an empty list to an
        // IN parameter.
        if (relationNames.length == 0 || ref.size() == 0) {
            return ObjCollection.empty();
        }

        return sandbox().execute(new Transactional(), (objectScope) -> {
            return objectScope.resourceProviders().use(EntityManager.class, persistenceUnit, (entityManager) -> {
                return get(entityManager, ref, Arrays.asList(relationNames));
            });
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObjCollection<Relation> getAll(Ref ref) {
        Guard.argNotNull("ref", ref);
        return sandbox().execute(new Transactional(), (objectScope) -> {
            return objectScope.resourceProviders().use(EntityManager.class, persistenceUnit, (entityManager) -> {
                return getAll(entityManager, ref);
            });
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObjCollection<Relation> getAll(RefCollection ref) {
        Guard.argNotNull("ref", ref);
        // An empty collection returns at once, so no query runs with an empty IN list.
        if (ref.isEmpty()) {
            return ObjCollection.empty();
        }

        return sandbox().execute(new Transactional(), (objectScope) -> {
            return objectScope.resourceProviders().use(EntityManager.class, persistenceUnit, (entityManager) -> {
                return getAll(entityManager, ref);
            });
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObjCollection<Relation> getAllByCorrelation(Ref correlation) {
        Guard.argNotNull("correlation", correlation);
        return sandbox().execute(new Transactional(), (objectScope) -> {
            return objectScope.resourceProviders().use(EntityManager.class, persistenceUnit, (entityManager) -> {
                return getAllByCorrelation(entityManager, correlation);
            });
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObjCollection<Relation> getAllByCorrelation(RefCollection correlation) {
        Guard.argNotNull("correlation", correlation);
        if (correlation.isEmpty()) {
            return ObjCollection.empty();
        }

        return sandbox().execute(new Transactional(), (objectScope) -> {
            return objectScope.resourceProviders().use(EntityManager.class, persistenceUnit, (entityManager) -> {
                return getAllByCorrelation(entityManager, correlation);
            });
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObjCollection<Relation> getByCorrelation(Ref correlation, String... relationNames) {
        Guard.argNotNull("correlation", correlation);
        Guard.argNotNull("relationNames", relationNames);

        if (relationNames.length == 0) {
            return ObjCollection.empty();
        }

        return sandbox().execute(new Transactional(), (objectScope) -> {
            return objectScope.resourceProviders().use(EntityManager.class, persistenceUnit, (entityManager) -> {
                return getByCorrelation(entityManager, correlation, Arrays.asList(relationNames));
            });
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObjCollection<Relation> getByCorrelation(RefCollection correlation, String... relationNames) {
        Guard.argNotNull("correlation", correlation);
        Guard.argNotNull("relationNames", relationNames);

        // Both empty checks come before the transaction, so either empty input returns with no
        // database access.
        if (relationNames.length == 0) {
            return ObjCollection.empty();
        }

        if (correlation.isEmpty()) {
            return ObjCollection.empty();
        }

        return sandbox().execute(new Transactional(), (objectScope) -> {
            return objectScope.resourceProviders().use(EntityManager.class, persistenceUnit, (entityManager) -> {
                return getByCorrelation(entityManager, correlation, Arrays.asList(relationNames));
            });
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public int deleteByCorrelation(Ref correlation) {
        Guard.argNotNull("correlation", correlation);
        return sandbox().execute(new Transactional(), (objectScope) -> {
            return objectScope.resourceProviders().use(EntityManager.class, persistenceUnit, (entityManager) -> {
                return deleteByCorrelation(entityManager, correlation);
            });
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public int delete(Relation relation) {
        Guard.argNotNull("relation", relation);
        return sandbox().execute(new Transactional(), (objectScope) -> {
            return objectScope.resourceProviders().use(EntityManager.class, persistenceUnit, (entityManager) -> {
                return delete(entityManager, relation);
            });
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public int persist(Relation relation, Ref correlation) {
        Guard.argNotNull("relation", relation);
        if (relation.related().size() == 0) {
            return 0;
        }

        return sandbox().execute(new Transactional(), (objectScope) -> {
            return objectScope.resourceProviders().use(EntityManager.class, persistenceUnit, (entityManager) -> {
                return store(entityManager, relation, correlation);
            });
        });
    }

    /**
     * Holds no resources of its own; each call obtains its EntityManager through the resource
     * providers.
     */
    @Override
    public void close() {

    }
}
