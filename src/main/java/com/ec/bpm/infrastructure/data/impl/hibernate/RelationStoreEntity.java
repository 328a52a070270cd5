/*
 * Maps one row of bpm_obj_relation: a single link from an owner ref, under a relation name, to one
 * related ref, with an optional correlation ref, all held as JSON text. RelationStoreHibernate
 * runs the named JPQL queries declared here. Every select returns Object[] rows of id, relation
 * name and related ref JSON, ordered by id. The variants that match several owners or a
 * correlation add the owner JSON as a fourth column. The two indexes cover lookups by owner or by
 * correlation, each combined with the relation name.
 */
package com.ec.bpm.infrastructure.data.impl.hibernate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.QueryHint;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Each index leads with the column that the selects filter on with = or IN. It is followed by
 * relation_name, which the ...AndName queries also filter on.
 */
@Entity
@Table(
        name = "bpm_obj_relation",
        indexes = {
                @Index(
                        name = "i_bpm_obj_relation_1",
                        columnList = "ref_json, relation_name"
                ),
                @Index(
                        name = "i_bpm_obj_relation_2",
                        columnList = "correlation_json, relation_name"
                )
        }
)
@SequenceGenerator(name = "bpm_relation_store_seq", sequenceName = "bpm_relation_store_seq", allocationSize = 1)
@NamedQueries({
        // The org.hibernate.cacheable hint lets Hibernate keep the results of these selects in its
        // query cache when that cache is enabled; the two delete queries below carry no such hint.
        @NamedQuery(
                name = RelationStoreEntity.GetAllByRef,
                query = RelationStoreEntity._GetAllByRef,
                hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
        ),
        @NamedQuery(
                name = RelationStoreEntity.GetAllByRefs,
                query = RelationStoreEntity._GetAllByRefs,
                hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
        ),
        @NamedQuery(
                name = RelationStoreEntity.GetByRefAndName,
                query = RelationStoreEntity._GetByRefAndName,
                hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
        ),
        @NamedQuery(
                name = RelationStoreEntity.GetByRefsAndName,
                query = RelationStoreEntity._GetByRefsAndName,
                hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
        ),
        @NamedQuery(
                name = RelationStoreEntity.GetAllByCorrelation,
                query = RelationStoreEntity._GetAllByCorrelation,
                hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
        ),
        @NamedQuery(
                name = RelationStoreEntity.GetAllByCorrelations,
                query = RelationStoreEntity._GetAllByCorrelations,
                hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
        ),
        @NamedQuery(
                name = RelationStoreEntity.GetByCorrelationAndName,
                query = RelationStoreEntity._GetByCorrelationAndName,
                hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
        ),
        @NamedQuery(
                name = RelationStoreEntity.GetByCorrelationsAndName,
                query = RelationStoreEntity._GetByCorrelationsAndName,
                hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
        ),
        @NamedQuery(
                name = RelationStoreEntity.DeleteByCorrelation,
                query = RelationStoreEntity._DeleteByCorrelation
        ),
        @NamedQuery(
                name = RelationStoreEntity.Delete,
                query = RelationStoreEntity._Delete
        )
})
public class RelationStoreEntity {

    // The underscore-prefixed constants hold the JPQL text that the annotations above register.
    // Parameter names such as correlation_json, ref_json and relation_name must match the
    // setParameter calls made on these queries.
    static final String _GetAllByCorrelation = "select e.id, e.relationName, e.relatedRefJson, e.refJson from RelationStoreEntity e where e.correlationJson = :correlation_json order by e.id";
    // IN (:correlation_json) takes a list parameter; the list variants of RelationStoreHibernate
    // bind at most 999 entries to it per query.
    static final String _GetAllByCorrelations = "select e.id, e.relationName, e.relatedRefJson, e.refJson from RelationStoreEntity e where e.correlationJson in (:correlation_json) order by e.id";
    static final String _GetByCorrelationAndName = "select e.id, e.relationName, e.relatedRefJson, e.refJson from RelationStoreEntity e where e.correlationJson = :correlation_json " +
            "    and e.relationName in (:relation_name) order by e.id";
    static final String _GetByCorrelationsAndName = "select e.id, e.relationName, e.relatedRefJson, e.refJson from RelationStoreEntity e where e.correlationJson in (:correlation_json) " +
            "    and e.relationName in (:relation_name) order by e.id";
    // Here and in _GetByRefAndName the owner is the ref bound to :ref_json, so only three columns
    // are selected and the rows have no owner column at index 3.
    static final String _GetAllByRef = "select e.id, e.relationName, e.relatedRefJson from RelationStoreEntity e where e.refJson = :ref_json order by e.id";
    static final String _GetAllByRefs = "select e.id, e.relationName, e.relatedRefJson, e.refJson from RelationStoreEntity e where e.refJson in (:ref_json) order by e.id";
    static final String _GetByRefAndName = "select e.id, e.relationName, e.relatedRefJson from RelationStoreEntity e where e.refJson = :ref_json " +
            "    and e.relationName in (:relation_name) order by e.id";
    static final String _GetByRefsAndName = "select e.id, e.relationName, e.relatedRefJson, e.refJson from RelationStoreEntity e where e.refJson in (:ref_json) " +
            "    and e.relationName in (:relation_name) order by e.id";
    // Bulk delete of all rows with the given correlation; rows stored with a null correlation
    // never match, because = against NULL is not true in SQL.
    static final String _DeleteByCorrelation = "delete from RelationStoreEntity e where e.correlationJson = :correlation_json ";
    // Removes chosen links of one owner and relation name: only rows whose related ref is in the
    // bound list are deleted, and other rows of the same relation stay.
    static final String _Delete = "delete from RelationStoreEntity e where e.refJson = :ref_json " +
            "    and e.relationName = :relation_name " +
            "    and e.relatedRefJson in (:related_ref_json) ";


    // Names under which the queries are registered and looked up through
    // EntityManager.createNamedQuery; the annotations use these same constants, so renaming one
    // keeps both sides in step.
    public static final String GetAllByRef = "RelationStoreEntity.GetAllByRef";
    public static final String GetAllByRefs = "RelationStoreEntity.GetAllByRefs";
    public static final String GetByRefAndName = "RelationStoreEntity.GetByRefAndName";
    public static final String GetByRefsAndName = "RelationStoreEntity.GetByRefsAndName";
    public static final String GetByCorrelationAndName = "RelationStoreEntity.GetByCorrelationAndName";
    public static final String GetByCorrelationsAndName = "RelationStoreEntity.GetByCorrelationsAndName";
    public static final String GetAllByCorrelation = "RelationStoreEntity.GetAllByCorrelation";
    public static final String GetAllByCorrelations = "RelationStoreEntity.GetAllByCorrelations";
    public static final String DeleteByCorrelation = "RelationStoreEntity.DeleteByCorrelation";
    public static final String Delete = "RelationStoreEntity.Delete";

    // allocationSize 1 makes each insert draw its own sequence value with no block of ids reserved
    // ahead, so ids follow the order in which values are drawn, which the order by e.id clauses
    // rely on.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "bpm_relation_store_seq")
    @Column(name = "id")
    private long id;
    // Matching in the queries compares this text exactly, so the same ref must always serialize to
    // the same JSON.
    @Column(name = "ref_json")
    private String refJson;
    @Column(name = "relation_name")
    private String relationName;
    // Null when a relation is stored without a correlation.
    @Column(name = "correlation_json")
    private String correlationJson;
    // Holds one related ref per row, so a relation with n related refs takes n rows that share
    // owner, name and correlation.
    @Column(name = "related_ref_json")
    private String relatedRefJson;

    // Builds an entity with a known id. There are no setters, so fields are set only here, by the
    // other constructor, or by the JPA provider through field access, since @Id sits on a field.
    public RelationStoreEntity(
            long id,
            String relationName,
            String refJson,
            String correlationJson,
            String relatedRefJson) {
        this.id = id;
        this.relationName = relationName;
        this.refJson = refJson;
        this.correlationJson = correlationJson;
        this.relatedRefJson = relatedRefJson;
    }

    // Constructor for new rows: id stays 0 until persist fills it from bpm_relation_store_seq.
    public RelationStoreEntity(
            String relationName,
            String refJson,
            String correlationJson,
            String relatedRefJson) {
        this.relationName = relationName;
        this.refJson = refJson;
        this.correlationJson = correlationJson;
        this.relatedRefJson = relatedRefJson;
    }

    // Record-style read-only accessors; each returns the mapped column value unchanged.
    public long id() {
        return id;
    }

    public String relationName() {
        return relationName;
    }

    public String refJson() {
        return refJson;
    }

    public String correlationJson() {
        return correlationJson;
    }

    public String relatedRefJson() {
        return relatedRefJson;
    }

}
