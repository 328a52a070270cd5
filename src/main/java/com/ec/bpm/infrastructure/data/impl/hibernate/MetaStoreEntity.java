/*
 * Stores named string values for any owner Ref in table BPM_OBJ_META, with one row for each owner
 * global id and name pair, and optionally tags each row with a correlation Ref. The static methods
 * take an EntityManager and run the named JPQL queries declared on the class. They turn the
 * selected rows into a PropertyAccessor per owner, or into a map from owner Ref to
 * PropertyAccessor. Methods that take a RefCollection split the owners into chunks of
 * SqlParameterListLimit and merge the results of each chunk. create and createAll only build
 * unsaved entities, set updates existing rows in bulk, and the del methods return the number of
 * rows the database removed.
 */
package com.ec.bpm.infrastructure.data.impl.hibernate;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.data.PersistenceUtil;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Maps;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.Refs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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

/* The entity for storing the metadata which can be used to store any kind of data without other entities. */
@Entity
@Table(name = "BPM_OBJ_META",
    indexes = {@Index(columnList = "owner_global_id", name ="I_BPM_OBJ_META_1"),
               @Index(columnList = "correlation_global_id", name ="I_BPM_OBJ_META_2")})
@IdClass(MetaStoreEntity.PK.class)
@NamedQueries({
    // Only the select queries carry the Hibernate cacheable hint. The update and delete queries
    // run directly against the table.
    @NamedQuery(name ="MetaStoreEntity.Exists",
      query = MetaStoreEntity._ExistsQuery,
      hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
    ),
  @NamedQuery(name ="MetaStoreEntity.GetMetaByNamePrefix",
      query = MetaStoreEntity._GetMetaByNamePrefixQuery,
      hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
  ),
  @NamedQuery(name ="MetaStoreEntity.GetMetaByNamePrefixForAll",
      query = MetaStoreEntity._GetMetaByNamePrefixForAllQuery,
      hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
  ),
  @NamedQuery(name ="MetaStoreEntity.GetMetaByName",
      query = MetaStoreEntity._GetMetaByNameQuery,
      hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
  ),
  @NamedQuery(name ="MetaStoreEntity.GetMetaByNames",
      query = MetaStoreEntity._GetMetaByNamesQuery,
      hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
    ),
  @NamedQuery(name ="MetaStoreEntity.GetMetaByNamesForAll",
      query = MetaStoreEntity._GetMetaByNamesForAllQuery,
      hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
    ),
  @NamedQuery(name = "MetaStoreEntity.GetMetaByCorrelation",
      query = MetaStoreEntity._GetMetaByCorrelationQuery,
      hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
  ),
  @NamedQuery(name ="MetaStoreEntity.UpdateMeta",
      query = MetaStoreEntity._UpdateMeta
    ),
  @NamedQuery(name ="MetaStoreEntity.DeleteByPrefixAndCorrelation",
      query = MetaStoreEntity._DeleteByPrefixAndCorrelationQuery
    ),
  @NamedQuery(name ="MetaStoreEntity.DeleteByCorrelation",
      query = MetaStoreEntity._DeleteByCorrelationQuery
    ),
  @NamedQuery(name ="MetaStoreEntity.DeleteByOwnerAndPrefix",
      query = MetaStoreEntity._DeleteByOwnerAndPrefixQuery
    ),
  @NamedQuery(name ="MetaStoreEntity.DeleteByOwner",
      query = MetaStoreEntity._DeleteByOwnerQuery
    ),
  @NamedQuery(name ="MetaStoreEntity.DeleteAllByOwnerAndPrefix",
      query = MetaStoreEntity._DeleteAllByOwnerAndPrefixQuery
    ),
  @NamedQuery(name ="MetaStoreEntity.DeleteAllByOwner",
      query = MetaStoreEntity._DeleteAllByOwnerQuery
    ),
  @NamedQuery(name ="MetaStoreEntity.GetMetaByRef",
      query = MetaStoreEntity._GetMetaByRefQuery,
      hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
  ),
  @NamedQuery(name ="MetaStoreEntity.GetMetaByRefForAll",
      query = MetaStoreEntity._GetMetaByRefForAllQuery,
      hints = {@QueryHint(name = "org.hibernate.cacheable", value = "true")}
  )})
public class MetaStoreEntity implements Serializable {
    // Each plain constant is the key passed to createNamedQuery, and its underscore partner is the
    // JPQL text used in the annotation above. The pairs must stay compile-time constants so the
    // annotation can refer to them.
    static final String UpdateMeta = "MetaStoreEntity.UpdateMeta";
    // This update changes only a row that already exists for the owner and name. When no such row
    // exists, nothing is written.
    static final String _UpdateMeta = "update MetaStoreEntity e set e.valueJson = :valueJson where e.ownerGlobalId = :ownerGlobalId and name = :name ";
    static final String GetMetaByName = "MetaStoreEntity.GetMetaByName";
    static final String _GetMetaByNameQuery = "select e.name, e.valueJson from MetaStoreEntity e where e.ownerGlobalId = :ownerGlobalId and name = :name ";
    static final String GetMetaByNamePrefix = "MetaStoreEntity.GetMetaByNamePrefix";
    // The escape '!' clause matches the escaping done by namePrefix, so the name_prefix value must
    // always come from that method.
    static final String _GetMetaByNamePrefixQuery = "select e.name, e.valueJson from MetaStoreEntity e where e.ownerGlobalId = :ownerGlobalId and name like :name_prefix escape '!' ";
    static final String GetMetaByNamePrefixForAll = "MetaStoreEntity.GetMetaByNamePrefixForAll";
    // The order by on owner id and then name keeps each owner's rows together.
    // executeMultipleOwnerQuery depends on this to start a new accessor only when the owner id
    // changes.
    static final String _GetMetaByNamePrefixForAllQuery = "select e.ownerGlobalId, e.name, e.valueJson from MetaStoreEntity e where e.ownerGlobalId in (:ownersRef) and e.name like :name_prefix escape '!' order by e.ownerGlobalId, e.name";
    static final String GetMetaByNames = "MetaStoreEntity.GetMetaByNames";
    static final String _GetMetaByNamesQuery = "select e.name, e.valueJson from MetaStoreEntity e where e.ownerGlobalId = :ownerGlobalId and name in (:names) ";
    static final String GetMetaByNamesForAll = "MetaStoreEntity.GetMetaByNamesForAll";
    static final String _GetMetaByNamesForAllQuery = "select e.ownerGlobalId, e.name, e.valueJson from MetaStoreEntity e where e.ownerGlobalId in (:ownersRef) and name in (:names) order by e.ownerGlobalId, e.name";
    static final String GetMetaByRef = "MetaStoreEntity.GetMetaByRef";
    static final String _GetMetaByRefQuery = "select e.name, e.valueJson from MetaStoreEntity e where e.ownerGlobalId = :ownerGlobalId order by name ";
    static final String GetMetaByRefForAll = "MetaStoreEntity.GetMetaByRefForAll";
    static final String _GetMetaByRefForAllQuery = "select e.ownerGlobalId, e.name, e.valueJson from MetaStoreEntity e where e.ownerGlobalId in (:ownersRef) order by e.ownerGlobalId, e.name";
    static final String GetMetaByCorrelation = "MetaStoreEntity.GetMetaByCorrelation";
    // This query also selects owner_ref_json as a fourth column. A correlation lookup has no owner
    // collection to map ids back to, so the owner Ref is rebuilt from this stored JSON.
    static final String _GetMetaByCorrelationQuery = "select e.ownerGlobalId, e.name, e.valueJson, e.ownerRefJson from MetaStoreEntity e where e.correlationGlobalId = :correlationGlobalId order by e.ownerGlobalId, e.name";
    static final String DeleteByPrefixAndCorrelation = "MetaStoreEntity.DeleteByPrefixAndCorrelation";
    static final String _DeleteByPrefixAndCorrelationQuery = "delete from MetaStoreEntity e where e.correlationGlobalId = :correlationGlobalId and e.name like :name_prefix escape '!' ";
    static final String DeleteByCorrelation = "MetaStoreEntity.DeleteByCorrelation";
    static final String _DeleteByCorrelationQuery = "delete from MetaStoreEntity e where e.correlationGlobalId = :correlationGlobalId ";
    static final String DeleteByOwnerAndPrefix = "MetaStoreEntity.DeleteByOwnerAndPrefix";
    static final String _DeleteByOwnerAndPrefixQuery = "delete from MetaStoreEntity e where e.ownerGlobalId = :ownerGlobalId and e.name like :name_prefix escape '!' ";
    static final String DeleteByOwner = "MetaStoreEntity.DeleteByOwner";
    static final String _DeleteByOwnerQuery = "delete from MetaStoreEntity e where e.ownerGlobalId = :ownerGlobalId ";
    static final String DeleteAllByOwnerAndPrefix = "MetaStoreEntity.DeleteAllByOwnerAndPrefix";
    static final String _DeleteAllByOwnerAndPrefixQuery = "delete from MetaStoreEntity e where e.ownerGlobalId in (:ownersRef) and e.name like :name_prefix escape '!' ";
    static final String DeleteAllByOwner = "MetaStoreEntity.DeleteAllByOwner";
    static final String _DeleteAllByOwnerQuery = "delete from MetaStoreEntity e where e.ownerGlobalId in (:ownersRef) ";
    static final String Exists = "MetaStoreEntity.Exists";
    // Selects a constant per matching row, so exists only needs to check whether the result list
    // is non-empty.
    static final String _ExistsQuery = "select 1 from MetaStoreEntity e where e.ownerGlobalId = :ownerGlobalId and name = :name ";
    // This is the maximum number of global ids bound to one "in (:ownersRef)" list by the chunked
    // getAll, getAllByPrefix, delByOwner and delByPrefix methods.
    private static int SqlParameterListLimit = 999;

    // name and ownerGlobalId together form the composite key and must match the fields of PK, so
    // an owner holds at most one value per name.
    @Id
    @Column(name = "name", nullable = false, length = 512)
    private String name;
    @Id
    @Column(name = "owner_global_id", nullable = false, length = 512)
    private String ownerGlobalId;
    // JSON form of the owner Ref. getByCorrelation reads it back to rebuild owners, because that
    // query cannot rely on a caller-supplied owner list.
    @Column(name = "owner_ref_json", nullable = false, length = 2048)
    private String ownerRefJson;
    // Set only when create receives a non-null correlation Ref. Rows without it are never matched
    // by the correlation queries or deletes.
    @Column(name = "correlation_global_id", nullable = true, length = 512)
    private String correlationGlobalId;
    @Column(name = "correlation_ref_json", nullable = true, length = 2048)
    private String correlationRefJson;
    @Column(name = "created_date", nullable = false)
    private Date createdDate;
    // The value is nullable. createAll stores null for a name whose accessor returns no string.
    @Lob
    @Column(name = "value", nullable = true, length = 10485759)
    private String valueJson;

    // Used by JPA. Code should build instances through create so the owner fields and the created
    // date are filled.
    private MetaStoreEntity() {
    }

    // Only the owner is checked for null. The correlation is optional and leaves both correlation
    // columns null when absent. The returned entity is not persisted here.
    public static MetaStoreEntity create(Ref owner, Ref correlationRef, String name, String value) {
        Guard.argNotNull("owner", owner);    // $NON-NLS$
        MetaStoreEntity entity = new MetaStoreEntity();
        entity.ownerGlobalId = owner.globalId();
        entity.ownerRefJson = Refs.toJson(owner);
        if (correlationRef != null) {
            entity.correlationGlobalId = correlationRef.globalId();
            entity.correlationRefJson = Refs.toJson(correlationRef);
        }
        entity.createdDate = Dates.now();
        entity.name = name;
        entity.valueJson = value;
        return entity;
    }

    // Builds one entity per name in prop, all sharing the same owner, correlation and creation
    // time source. An empty accessor yields an empty list.
    public static Collection<MetaStoreEntity> createAll(Ref owner, Ref correlationRef, PropertyAccessor prop) {
        List<MetaStoreEntity> e = new ArrayList<>(prop.size());
        for(String name: prop.names()) {
            MetaStoreEntity entity = MetaStoreEntity.create(owner, correlationRef, name, prop.getStr(name).orElse(null));
            e.add(entity);
        }
        return e;
    }

    public String ownerGlobalId() {
        return ownerGlobalId;
    }

    public String correlationGlobalId() {
        return correlationGlobalId;
    }

    public String name() {
        return name;
    }

    public String valueJson() {
        return valueJson;
    }

    // Returns the same raw string as valueJson, without parsing it.
    public Object value() {
        return valueJson;
    }

    public Date createdAt() {
        return createdDate;
    }

    // Returns every value of the owner ordered by name. An owner with no rows gets an empty
    // accessor.
    public static PropertyAccessor get(EntityManager em, Ref owner) {
        TypedQuery<Object[]> query = em.createNamedQuery(GetMetaByRef, Object[].class);
        PersistenceUtil.Instance.fillParameters(query, Maps.build("ownerGlobalId", owner.globalId()));     // $NON-NLS$
        return executeSingleOwnerQuery(query);
    }

    // The loop moves the start index by 999 each pass. For 2500 owners it starts chunks at 0, 999
    // and 1998, and each chunk gets its own query whose result map is merged into result. Owners
    // without rows still appear in the map with an empty accessor.
    public static Map<Ref, PropertyAccessor> getAll(EntityManager em, RefCollection owners) {
        Map<Ref, PropertyAccessor> result = new HashMap<>(owners.size());
        // We need to query in parts to ensure that the list parameter limit of the database is not exceeded.
        for(int i = 0; i < owners.size(); i+=SqlParameterListLimit) {
            RefCollection subOwners = owners.<Ref> subCollection(i, SqlParameterListLimit);
            TypedQuery<Object[]> query = em.createNamedQuery(GetMetaByRefForAll, Object[].class);
            PersistenceUtil.Instance.fillParameters(query, Maps.build("ownersRef", subOwners.globalIds()));    // $NON-NLS$
            result.putAll(executeMultipleOwnerQuery(query, subOwners));
        }
        return result;
    }

    // Only the owner list is chunked. The full names list is bound again in every chunk's query.
    public static Map<Ref, PropertyAccessor> getAll(EntityManager em, RefCollection owners, String... names) {
        Map<Ref, PropertyAccessor> result = new HashMap<>(owners.size());
        // We need to query in parts to ensure that the list parameter limit of the database is not exceeded.
        for(int i = 0; i < owners.size(); i+=SqlParameterListLimit) {
            RefCollection subOwners = owners.<Ref> subCollection(i, SqlParameterListLimit);
            TypedQuery<Object[]> query = em.createNamedQuery(GetMetaByNamesForAll, Object[].class);
            PersistenceUtil.Instance.fillParameters(query, Maps.build("ownersRef", subOwners.globalIds(),   // $NON-NLS$
                                                                      "names", Arrays.asList(names)));     // $NON-NLS$
            result.putAll(executeMultipleOwnerQuery(query, subOwners));
        }
        return result;
    }


    // Being a bulk JPQL update, it does not refresh MetaStoreEntity instances already loaded in
    // em. Its affected-row count is discarded, so a missing row goes unnoticed.
    public static void set(EntityManager em, Ref owner, String name, String value) {
        Query query = em.createNamedQuery(UpdateMeta);
        PersistenceUtil.Instance.fillParameters(query, Maps.build("valueJson", value,         // $NON-NLS$
                                                                  "ownerGlobalId", owner.globalId(),    // $NON-NLS$
                                                                  "name", name));     // $NON-NLS$
        query.executeUpdate();
    }

    // Names with no stored row are simply absent from the returned accessor. Duplicate names in
    // the array do not duplicate rows.
    public static PropertyAccessor get(EntityManager em, Ref owner, String... names) {
        TypedQuery<Object[]> query = em.createNamedQuery(GetMetaByNames, Object[].class);
        PersistenceUtil.Instance.fillParameters(query, Maps.build("ownerGlobalId", owner.globalId(),    // $NON-NLS$
                                                                  "names", Arrays.asList(names)));    // $NON-NLS$
        return executeSingleOwnerQuery(query);
    }

    // The prefix is matched literally. For example, "a_b" becomes "a!_b%", which matches "a_bc"
    // but not "axbc".
    public static PropertyAccessor getByPrefix(EntityManager em, Ref owner, String prefix) {
        TypedQuery<Object[]> query = em.createNamedQuery(GetMetaByNamePrefix, Object[].class);
        PersistenceUtil.Instance.fillParameters(query, Maps.build("ownerGlobalId", owner.globalId(),    // $NON-NLS$
                                                                  "name_prefix", namePrefix(prefix)));   // $NON-NLS$
        return executeSingleOwnerQuery(query);
    }

    // Works like the chunked getAll, but filters each chunk's owners by the escaped name prefix
    // instead of by exact names.
    public static Map<Ref, PropertyAccessor> getAllByPrefix(EntityManager em, RefCollection owners, String prefix) {
        Map<Ref, PropertyAccessor> result = new HashMap<>(owners.size() * 5);
        // We need to query in parts to ensure that the list parameter limit of the database is not exceeded.
        for(int i = 0; i < owners.size(); i+=SqlParameterListLimit) {
            RefCollection subOwners = owners.<Ref> subCollection(i, SqlParameterListLimit);
            TypedQuery<Object[]> query = em.createNamedQuery(GetMetaByNamePrefixForAll, Object[].class);
            PersistenceUtil.Instance.fillParameters(query, Maps.build("ownersRef", subOwners.globalIds(),   // $NON-NLS$
                                                                      "name_prefix", namePrefix(prefix)));   // $NON-NLS$
            result.putAll(executeMultipleOwnerQuery(query, subOwners));
        }
        return result;
    }

    // The returned LinkedHashMap keeps the owner order of the query, which sorts by owner global
    // id.
    public static Map<Ref, PropertyAccessor> getByCorrelation(EntityManager em, Ref correlation) {
        TypedQuery<Object[]> query = em.createNamedQuery(GetMetaByCorrelation, Object[].class);
        PersistenceUtil.Instance.fillParameters(query, Maps.build("correlationGlobalId",  correlation.globalId()));
        return executeMultipleOwnerQuery(query);
    }

    // Delete all data of this correlation
    public static int delByCorrelation(EntityManager em, Ref correlation) {
        // Returns the number of rows deleted, which is 0 when the correlation has none.
        Query query = em.createNamedQuery(DeleteByCorrelation);
        PersistenceUtil.Instance.fillParameters(query, Maps.build("correlationGlobalId", correlation.globalId()));     // $NON-NLS$
        return query.executeUpdate();
    }

    // Delete all data of this correlation that start with prefix
    public static int delByCorrelation(EntityManager em, Ref correlation, String prefix) {
        // The prefix goes through namePrefix, so its _ and % characters match only themselves.
        Query query = em.createNamedQuery(DeleteByPrefixAndCorrelation);
        PersistenceUtil.Instance.fillParameters(query, Maps.build("correlationGlobalId", correlation.globalId(),    // $NON-NLS$
                                                                  "name_prefix", namePrefix(prefix)));     // $NON-NLS$
        return query.executeUpdate();
    }

    // Delete all data of this owner
    public static int delByOwner(EntityManager em, Ref owner) {
        // Removes every name of the owner whether or not it carries a correlation.
        Query query = em.createNamedQuery(DeleteByOwner);
        PersistenceUtil.Instance.fillParameters(query, Maps.build("ownerGlobalId", owner.globalId()));     // $NON-NLS$
        return query.executeUpdate();
    }

    // Delete all data of this owner that start with prefix
    public static int delByPrefix(EntityManager em, Ref owner, String prefix) {
        // Removes only the names of this owner that start with the literal prefix.
        Query query = em.createNamedQuery(DeleteByOwnerAndPrefix);
        PersistenceUtil.Instance.fillParameters(query, Maps.build("ownerGlobalId", owner.globalId(),    // $NON-NLS$
                "name_prefix", namePrefix(prefix)));     // $NON-NLS$
        return query.executeUpdate();
    }


    // Delete all data of these owners
    public static int delByOwner(EntityManager em, RefCollection owners) {
        // Sums the deleted counts of all chunks. An empty collection runs no query and returns 0.
        int deleted = 0;
        // We need to delete in parts to ensure that the list parameter limit of the database is not exceeded.
        for(int i = 0; i < owners.size(); i+=SqlParameterListLimit) {
            RefCollection subOwners = owners.<Ref> subCollection(i, SqlParameterListLimit);
            Query query = em.createNamedQuery(DeleteAllByOwner);
            PersistenceUtil.Instance.fillParameters(query, Maps.build("ownersRef", subOwners.globalIds()));     // $NON-NLS$
            deleted += query.executeUpdate();
        }
        return deleted;
    }

    // Delete all data of these owners that start with prefix
    public static int delByPrefix(EntityManager em, RefCollection owners, String prefix) {
        // Each chunk binds the same escaped prefix, and the counts of the chunks are added
        // together.
        int deleted = 0;
        // We need to delete in parts to ensure that the list parameter limit of the database is not exceeded.
        for(int i = 0; i < owners.size(); i+=SqlParameterListLimit) {
            RefCollection subOwners = owners.<Ref> subCollection(i, SqlParameterListLimit);
            Query query = em.createNamedQuery(DeleteAllByOwnerAndPrefix);
            PersistenceUtil.Instance.fillParameters(query, Maps.build("ownersRef", subOwners.globalIds(),    // $NON-NLS$
                    "name_prefix", namePrefix(prefix)));     // $NON-NLS$
            deleted += query.executeUpdate();
        }
        return deleted;
    }

    public static boolean exists(EntityManager em, Ref owner, String name) {
        TypedQuery<Integer> query = em.createNamedQuery(Exists, Integer.class);
        PersistenceUtil.Instance.fillParameters(query, Maps.build("ownerGlobalId", owner.globalId(),    // $NON-NLS$
                "name", name));     // $NON-NLS$
        // True when at least one row matches. Since owner and name form the key, that is at most
        // one row.
        return query.getResultList().size() > 0;
    }

    // The name_prefix of the like queries: the prefix with its wildcards _ and % and the escape
    // character ! escaped, so each matches itself, and then %.
    private static String namePrefix(String prefix) {
        // "!" must be doubled first. Otherwise the "!" added before "_" and "%" would be doubled
        // as well. For example, "50%!" becomes "50!%!!%". A null prefix throws
        // NullPointerException from replace.
        return prefix.replace("!", "!!").replace("_", "!_").replace("%", "!%") + "%";
    }

    // Expects rows of the form name and value, as selected by the single-owner queries. The
    // accessor is sized to the row count.
    private static PropertyAccessor executeSingleOwnerQuery(TypedQuery<Object[]> query) {
        List<Object[]> meta = query.getResultList();
        PropertyAccessor prop = PropertyAccessor.ofSize(meta.size());
        for(Object[] m: meta) {
            String name = (String)m[0];
            String valueJson = (String)m[1];
            prop.set(name, valueJson);
        }
        return prop;
    }

    // The name and value of each row go into the accessor of the current owner. A new accessor
    // starts whenever the owner id differs from the previous row, which needs the rows sorted by
    // owner. Each finished owner id is removed from globalIdMapping, so the ids left at the end
    // are owners without rows. For example, with owners A, B and C and rows A:x, A:y and C:z, A
    // gets {x, y}, C gets {z} and B gets an empty accessor.
    private static Map<Ref, PropertyAccessor> executeMultipleOwnerQuery(TypedQuery<Object[]> query, RefCollection owners) {
        List<Object[]> meta = query.getResultList();
        Map<String, Ref> globalIdMapping = owners.globalIdMapping();
        Map<Ref, PropertyAccessor> result = new HashMap<>(owners.size());
        String currentGlobalId = null;
        PropertyAccessor prop = null;
        for(Object[] m: meta) {
            String ownerGlobalId = (String)m[0];
            String name = (String)m[1];
            String valueJson = (String)m[2];
            // Create new PropertyAccessor if the owner has changed
            if(!ownerGlobalId.equals(currentGlobalId)) {
                if(currentGlobalId != null) {
                    globalIdMapping.remove(currentGlobalId);
                }
                currentGlobalId = ownerGlobalId;
                prop = PropertyAccessor.ofSize(7);
                result.put(globalIdMapping.get(ownerGlobalId), prop);
            }
            prop.set(name, valueJson);
        }
        // Remove the owner that was processed last
        if(currentGlobalId != null) {
            globalIdMapping.remove(currentGlobalId);
        }
        // Put empty PropertyAccessor to all remaining owners
        Maps.putKeys(result, PropertyAccessor.empty(), globalIdMapping.values());
        return result;
    }

    // Expects a fourth column with the owner Ref JSON. The owner Ref is parsed once per group of
    // rows, not once per row, and the rows must be sorted by owner id for the grouping to hold.
    private static Map<Ref, PropertyAccessor> executeMultipleOwnerQuery(TypedQuery<Object[]> query) {
        List<Object[]> meta = query.getResultList();
        Map<Ref, PropertyAccessor> result = new LinkedHashMap<>(17);
        String currentGlobalId = null;
        Ref owner = null;
        PropertyAccessor prop = null;
        for(Object[] m: meta) {
            String ownerGlobalId = (String)m[0];
            String name = (String)m[1];
            String valueJson = (String)m[2];
            String ownerRefJson = (String)m[3];
            // Create new PropertyAccessor if the owner has changed
            if(!ownerGlobalId.equals(currentGlobalId)) {
                currentGlobalId = ownerGlobalId;
                owner = Refs.fromJson(ownerRefJson);
                prop = PropertyAccessor.ofSize(7);
                result.put(owner, prop);
            }
            prop.set(name, valueJson);
        }
        return result;
    }

    // Id class for the composite key. Its field names and types must match the @Id fields of the
    // entity, and equals and hashCode compare both of them.
    public static class PK implements Serializable {
        @Id
        @Column(name = "owner_global_id", nullable = false, length = 512)
        private String ownerGlobalId;
        @Id
        @Column(name = "name", nullable = false, length = 512)
        private String name;

        /**
         * JPA needs a public no-argument constructor to build key instances.
         */
        public PK() {
        }

        public PK(String ownerGlobalId, String name) {
            this.ownerGlobalId = ownerGlobalId;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o) return true;
            if(o == null || getClass() != o.getClass()) return false;
            PK pk = (PK)o;
            return Objects.equals(ownerGlobalId, pk.ownerGlobalId) &&
                   Objects.equals(name, pk.name);
        }

        @Override
        public int hashCode() {

            return Objects.hash(ownerGlobalId, name);
        }
    }
}
