/*
 * JPA entity for table BPM_OBJ, holding one JSON-serialized Obj per pair of owner global id and
 * value class name. Factory methods build rows from Obj values: the owner comes from value.of()
 * and the type from the value's runtime class. Static helpers bind parameters through
 * PersistenceUtil, run one of the named JPQL queries declared on the class, and turn the valueJson
 * column back into Obj instances through JsonUtility. The query-name constants are used both in
 * the annotations and in the helpers, so a name and its query text must change together. PK
 * mirrors the two @Id fields as the composite key.
 */
package com.ec.bpm.infrastructure.data.impl.hibernate;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.data.PersistenceUtil;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Maps;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.serialization.JsonUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Index;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.QueryHint;
import javax.persistence.Table;
import javax.persistence.TypedQuery;

import lombok.val;

/**
 * I_BPM_OBJ_1 serves the correlation-plus-type lookups and deletes, and I_BPM_OBJ_2 serves the
 * bulk delete by correlation alone. Read queries carry the org.hibernate.cacheable hint so
 * Hibernate may answer them from its query cache; the delete queries do not.
 */
@Entity
@Table(name = "BPM_OBJ",
        indexes = {
            @Index(name = "I_BPM_OBJ_1", columnList = "correlation_global_id,value_type_name"),
            @Index(name = "I_BPM_OBJ_2", columnList = "correlation_global_id")
        })
@IdClass(ObjStoreEntity.PK.class)
@NamedQueries({

        // Get by owner
        @NamedQuery(name = ObjStoreEntity.GetByOwner,
                query = ObjStoreEntity._GetByOwnerQuery,
                hints = @QueryHint(name = "org.hibernate.cacheable", value = "true")),

        @NamedQuery(name = ObjStoreEntity.GetByOwnerForAll,
                query = ObjStoreEntity._GetByOwnerForAllQuery,
                hints = @QueryHint(name = "org.hibernate.cacheable", value = "true")),

        // Get by correlation
        @NamedQuery(name = ObjStoreEntity.GetByCorrelation,
                query = ObjStoreEntity._GetByCorrelationQuery,
                hints = @QueryHint(name = "org.hibernate.cacheable", value = "true")),

        // Del by correlation
        @NamedQuery(name = ObjStoreEntity.DeleteByCorrelation,
                query = ObjStoreEntity._DeleteByCorrelationQuery),

        @NamedQuery(name = ObjStoreEntity.DeleteByCorrelationBulk,
                query = ObjStoreEntity._DeleteByCorrelationBulkQuery),

        // Delete by owner,
        @NamedQuery(name = ObjStoreEntity.DeleteByOwner,
                query = ObjStoreEntity._DeleteByOwnerQuery),

        @NamedQuery(name = ObjStoreEntity.DeleteByOwnerForAll,
                query = ObjStoreEntity._DeleteByOwnerForAllQuery)
})
public class ObjStoreEntity implements Serializable {

    // Selects only the JSON column. Owner and type together form the primary key, so at most one
    // row matches.
    static final String GetByOwner = "ObjStoreEntity.GetByOwner";
    static final String _GetByOwnerQuery =
            "select e.valueJson from ObjStoreEntity e where e.ownerGlobalId = :ownerGlobalId " +
                    " and e.valueTypeName = :valueTypeName " +
                    "order by valueTypeName ";

    static final String GetByOwnerForAll = "ObjStoreEntity.GetByOwnerForAll";
    // ownersRef is bound to the list of owner global ids for an IN clause; rows come back ordered
    // by owner and then type.
    static final String _GetByOwnerForAllQuery =
            "select e.valueJson from ObjStoreEntity e where e.ownerGlobalId in (:ownersRef) " +
                    " and e.valueTypeName = :valueTypeName " +
                    "order by e.ownerGlobalId, e.valueTypeName";

    static final String GetByCorrelation = "ObjStoreEntity.GetByCorrelation";
    // Matches every owner under one correlation, but only rows of the exact type name bound to
    // valueTypeName.
    static final String _GetByCorrelationQuery =
            "select e.valueJson from ObjStoreEntity e where e.correlationGlobalId = :correlationGlobalId " +
                    " and e.valueTypeName = :valueTypeName " +
                    "order by e.ownerGlobalId, e.valueTypeName";

    static final String DeleteByCorrelation = "ObjStoreEntity.DeleteByCorrelation";
    static final String _DeleteByCorrelationQuery =
            "delete from ObjStoreEntity e where e.correlationGlobalId = :correlationGlobalId " +
                    " and e.valueTypeName = :valueTypeName ";

    // Unlike DeleteByCorrelation, the bulk form has no type filter and removes rows of every type
    // under the correlation.
    static final String DeleteByCorrelationBulk = "ObjStoreEntity.DeleteByCorrelationBulk";
    static final String _DeleteByCorrelationBulkQuery =
            "delete from ObjStoreEntity e where e.correlationGlobalId = :correlationGlobalId ";

    static final String DeleteByOwner = "ObjStoreEntity.DeleteByOwner";
    static final String _DeleteByOwnerQuery =
            "delete from ObjStoreEntity e where e.ownerGlobalId = :ownerGlobalId " +
                    " and e.valueTypeName = :valueTypeName ";

    static final String DeleteByOwnerForAll = "ObjStoreEntity.DeleteByOwnerForAll";
    // IN-list delete for several owners, limited to one exact type name.
    static final String _DeleteByOwnerForAllQuery =
            "delete from ObjStoreEntity e where e.ownerGlobalId in (:ownersRef) " +
                    " and e.valueTypeName = :valueTypeName ";

    // First half of the composite key; the field name and column must match PK.ownerGlobalId for
    // @IdClass mapping.
    @Id
    @Column(name = "owner_global_id", nullable = false, length = 512)
    private String ownerGlobalId;

    // Second half of the key: the fully qualified runtime class name of the stored value.
    @Id
    @Column(name = "value_type_name", nullable = false, length = 512)
    private String valueTypeName;

    // Full owner Ref as JSON, written by create next to the plain global id used for querying.
    @Column(name = "owner_ref_json", nullable = false, length = 2048)
    private String ownerRefJson;

    // Stays null for values stored without a correlation. Such rows are never matched by the
    // correlation queries, which compare with a bound id.
    @Column(name = "correlation_global_id", nullable = true, length = 512)
    private String correlationGlobalId;

    @Column(name = "correlation_ref", nullable = true, length = 2048)
    private String correlationRef;

    @Column(name = "created_date", nullable = false)
    private Date createdDate;

    @Column(name = "updated_date", nullable = true)
    private Date updatedDate;

    // Serialized value, stored as a large object with a declared length of just over ten million
    // characters.
    @Column(name = "value", nullable = true, length = 10485759)
    @Lob
    private String valueJson;


    // Private no-argument constructor for JPA; application code builds instances only through
    // create.
    private ObjStoreEntity() {

    }

    //
    // Properties
    //

    public String ownerGlobalId() {
        return ownerGlobalId;
    }
    public String correlationGlobalId() {
        return correlationGlobalId;
    }
    public String typeName() {
        return valueTypeName;
    }
    public String valueJson() {
        return valueJson;
    }
    // Deserializes valueJson again on each call; nothing is cached.
    public Object value() {
        return JsonUtility.fromJson(valueJson);
    }
    public Date createdAt() {
        return createdDate;
    }

    //
    // Factory methods
    //
    public static ObjStoreEntity create(Obj value, Ref correlationRef) {
        Guard.argNotNull("value", value);

        val entity = new ObjStoreEntity();
        // The owner is taken from the value itself, so one Obj yields exactly one row keyed by the
        // global id of value.of().
        entity.ownerGlobalId = value.of().globalId();
        entity.ownerRefJson = Refs.toJson(value.of());
        if (correlationRef != null) {
            entity.correlationGlobalId = correlationRef.globalId();
            entity.correlationRef = Refs.toJson(correlationRef);
        }

        // The runtime class name is stored, and lookups compare it exactly. A value of subclass B
        // stored here is not found by a query passing its superclass A, since valueTypeName holds
        // B's name.
        entity.valueTypeName = value.getClass().getName();
        entity.valueJson = JsonUtility.toJson(value);
        // createdDate is set at build time; when merge replaces an existing row, this new date
        // overwrites the stored one.
        entity.createdDate = Dates.now();

        return entity;
    }
    // Every value gets the same correlation. Two values with the same owner and class produce
    // entities with equal keys.
    public static Collection<ObjStoreEntity> createAll(ObjCollection<?> values, Ref correlationRef) {
        Guard.argNotNull("values", values);

        val e = new ArrayList<ObjStoreEntity>(values.size());
        for (val obj: values) {
            val entity = create(obj, correlationRef);
            e.add(entity);
        }

        return e;
    }

    //
    // Get
    //

    public static Obj<?> get(EntityManager em, Ref owner, Class<? extends Obj> type) {
        TypedQuery<String> query = em.createNamedQuery(GetByOwner, String.class);
        PersistenceUtil.Instance.fillParameters(query, Maps.build(
                "ownerGlobalId", owner.globalId(),
                "valueTypeName", type.getName()));

        // Yields null when no row exists for this owner and type.
        return executeSingleOwnerQuery(query);
    }

    public static ObjCollection<?> getAll(EntityManager em, RefCollection owners, Class<? extends Obj> type) {
        TypedQuery<String> query = em.createNamedQuery(GetByOwnerForAll, String.class);
        PersistenceUtil.Instance.fillParameters(query, Maps.build(
                "ownersRef", owners.globalIds(),
                "valueTypeName", type.getName()));
        // Result order follows the query: by owner global id, then type.
        return executeMultipleOwnerQuery(query);
    }

    public static ObjCollection<?> getByCorrelation(EntityManager em, Ref correlation, Class<? extends Obj> type) {
        TypedQuery<String> query = em.createNamedQuery(GetByCorrelation, String.class);
        PersistenceUtil.Instance.fillParameters(query, Maps.build(
                "correlationGlobalId", correlation.globalId(),
                "valueTypeName", type.getName()));

        return executeMultipleOwnerQuery(query);
    }

    //
    // Delete
    //
    public static int delByCorrelation(EntityManager em, Ref correlation, Class<? extends Obj> type) {
        Query query = em.createNamedQuery(DeleteByCorrelation);
        PersistenceUtil.Instance.fillParameters(query, Maps.build(
                "correlationGlobalId", correlation.globalId(),
                "valueTypeName", type.getName()));
        // executeUpdate returns the number of rows deleted. As a JPQL bulk delete it runs in the
        // database, not through entities held by the EntityManager.
        return query.executeUpdate();
    }

    public static int delByCorrelation(EntityManager em, Ref correlation) {
        Query query = em.createNamedQuery(DeleteByCorrelationBulk);
        PersistenceUtil.Instance.fillParameters(query, Maps.build(
                "correlationGlobalId", correlation.globalId()));
        return query.executeUpdate();
    }

    public static int del(EntityManager em, Ref owner, Class<? extends Obj> type) {
        Query query = em.createNamedQuery(DeleteByOwner);
        PersistenceUtil.Instance.fillParameters(query, Maps.build(
                "ownerGlobalId", owner.globalId(),
                "valueTypeName", type.getName()));
        return query.executeUpdate();
    }

    // owners.globalIds() fills the IN list, so only the global ids of the Refs matter here.
    public static int delAll(EntityManager em, RefCollection owners, Class<? extends Obj> type) {
        Query query = em.createNamedQuery(DeleteByOwnerForAll);
        PersistenceUtil.Instance.fillParameters(query, Maps.build(
                "ownersRef", owners.globalIds(),
                "valueTypeName", type.getName()));
        return query.executeUpdate();
    }




    //
    // Privates
    //

    private static Obj<?> executeSingleOwnerQuery(TypedQuery<String> query) {
        // The key guarantees at most one row, so taking the first is enough; an empty result
        // becomes null, not an exception.
        List<String> valueJson = query.getResultList();
        if (valueJson.size() == 0) {
            return null;
        } else {
            return JsonUtility.fromJson(valueJson.get(0), Obj.class);
        }
    }

    private static ObjCollection<?> executeMultipleOwnerQuery(TypedQuery<String> query) {
        val rows = query.getResultList();

        // Raw collection presized to the row count; one Obj is added per JSON row, in query order.
        ObjCollection objs = new ObjCollection(rows.size());
        for (String valueJson: rows) {
            objs.add(JsonUtility.fromJson(valueJson, Obj.class));
        }

        return objs;
    }

    //
    // Primary key
    //
    public static class PK implements Serializable {

        /**
         * Public no-argument constructor that JPA needs to instantiate the id class.
         */
        public PK() {

        }

        public PK(String ownerGlobalId, String valueTypeName) {
            this.ownerGlobalId = ownerGlobalId;
            this.valueTypeName = valueTypeName;
        }


        @Id
        @Column(name = "owner_global_id", nullable = false, length = 512)
        private String ownerGlobalId;

        @Id
        @Column(name = "value_type_name", nullable = false, length = 512)
        private String valueTypeName;



        /**
         * Two keys are equal only when both fields match; Objects.equals makes the comparison
         * null-safe, and hashCode uses the same two fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PK pk = (PK) o;
            return Objects.equals(ownerGlobalId, pk.ownerGlobalId) && Objects.equals(valueTypeName, pk.valueTypeName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(ownerGlobalId, valueTypeName);
        }
    }
}
