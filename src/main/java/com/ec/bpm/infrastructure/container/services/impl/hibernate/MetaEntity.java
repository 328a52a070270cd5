/*
 * Stores named string settings as rows of table BPM_EXT_META, keyed by name plus version, and
 * treats the row whose updatedOn is null as the current value of a name. The three read queries
 * all filter on that null, and they carry the Hibernate query-cache hint. getMeta loads every
 * current row into a PropertyAccessor, while getValue and getLatestVer look up one name.
 * updateOrAppend builds the history: it stamps updatedOn on the current row and inserts a row with
 * the next version. Entity and PK must keep identical key fields because of @IdClass.
 */
package com.ec.bpm.infrastructure.container.services.impl.hibernate;

import com.ec.bpm.infrastructure.data.PersistenceUtil;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.Maps;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.QueryHint;
import javax.persistence.Table;
import javax.persistence.TypedQuery;

@Entity
@Table(name = "BPM_EXT_META")
@IdClass(MetaEntity.PK.class)
@NamedQueries({
        @NamedQuery(name = MetaEntity.GetByName, query = MetaEntity._GetByName,
                hints = @QueryHint(name = "org.hibernate.cacheable", value = "true")),
        @NamedQuery(name = MetaEntity.GetLatestVerByName, query = MetaEntity._GetLatestVerByName,
                hints = @QueryHint(name = "org.hibernate.cacheable", value = "true")),
        @NamedQuery(name = MetaEntity.GetAll, query = MetaEntity._GetAll,
                hints = @QueryHint(name = "org.hibernate.cacheable", value = "true")),
        @NamedQuery(name = MetaEntity.RemoveAll, query = MetaEntity._RemoveAll)
})
public class MetaEntity {

    public static final String GetByName = "MetaEntity.GetByName";
    // Only current rows match; if a name somehow had two rows with null updatedOn, getValue would
    // take whichever the database returns first.
    public static final String _GetByName = "select e.value from MetaEntity e where e.name = :name " +
            "    and e.updatedOn is null " ;

    public static final String GetLatestVerByName = "MetaEntity.GetVerByName";
    public static final String _GetLatestVerByName = "select e.version from MetaEntity e where e.name = :name " +
            "    and e.updatedOn is null ";

    public static final String GetAll = "MetaEntity.GetAll";
    public static final String _GetAll = "select e.name, e.value from MetaEntity e " +
            "where e.updatedOn is null " +
            "order by e.name ";

    public static final String RemoveAll = "MetaEntity.RemoveAll";
    // Deletes every version of the name, current and superseded alike, since it does not filter on
    // updatedOn.
    public static final String _RemoveAll = "delete from MetaEntity e where e.name = :name ";

    // Together with version this forms the composite key; the same two fields, with the same names
    // and types, must exist in PK.
    @Id
    @Column(name = "name", nullable = false, length = 512, unique = false)
    private String name;

    @Id
    @Column(name = "version", nullable = false, unique = false)
    private int version;

    @Column(name = "value", nullable = true, length = 1024, unique = false)
    private String value;

    @Column(name = "created_on", nullable = true, unique = false)
    private Date createdOn;

    // Null marks the current row for its name; any non-null stamp means a newer version exists.
    @Column(name = "updated_on", nullable = true, unique = false)
    private Date updatedOn;

    @Deprecated
    protected MetaEntity(){
    }

    // Starts a name's history at version 0; updateOrAppend uses this constructor only when no
    // current row is found.
    public MetaEntity(String name, String value){
        this.name = name;
        this.value = value;
        this.createdOn = Dates.now();
        this.version = 0;
    }

    public MetaEntity(String name, String value, int version){
        this.name = name;
        this.value = value;
        this.createdOn = Dates.now();
        this.version = version;
    }

    public String name(){
        return this.name;
    }

    public String value(){
        return this.value;
    }

    // Changes the instance in place: the version goes up by one and updatedOn is set, so once
    // stored this row no longer matches the queries that require updatedOn to be null.
    public void setValue(String val){
        this.value = val;
        this.version++;
        this.updatedOn = Dates.now();
    }

    // An empty table yields PropertyAccessor.empty(). Otherwise the accessor is sized to the row
    // count, and rows whose name or value converts to null are skipped, so the result may hold
    // fewer entries than rows.
    public static PropertyAccessor getMeta(EntityManager em){
        TypedQuery<Object[]> query = em
                .createNamedQuery(GetAll, Object[].class);
        List<Object[]> values = query.getResultList();
        if(values.size() == 0){
            return PropertyAccessor.empty();
        }
        PropertyAccessor prop = PropertyAccessor.ofSize(values.size());
        for(Object[] obj: values){
            String name = Strings.toString(obj[0]);
            String value = Strings.toString(obj[1]);
            if(name != null && value != null){
                prop.set(name, value);
            }
        }
        return prop;
    }

    // Returns null, not an empty Optional, when the name has no current row.
    public static String getValue(EntityManager em, String name){
        TypedQuery<String> query = em
                .createNamedQuery(GetByName, String.class);
        PersistenceUtil.Instance.fillParameters(query, Maps.build("name", name));
        List<String> values = query.getResultList();
        if(values.size() == 0){
            return null;
        }
        return values.get(0);
    }

    // Returns -1 when the name has no current row; updateOrAppend treats -1 as "start a new
    // history".
    public static int getLatestVer(EntityManager em, String name){
        TypedQuery<Integer> query = em
                .createNamedQuery(GetLatestVerByName, Integer.class);
        PersistenceUtil.Instance.fillParameters(query, Maps.build("name", name));
        List<Integer> values = query.getResultList();
        if(values.size() == 0){
            return -1;
        }
        return values.get(0);
    }

    public static void updateOrAppend(EntityManager em, String name, String value){
        //marks the current latest row as superseded and appends a row with the next version
        int ver = getLatestVer(em, name);
        // If a version was found but em.find returns nothing, exists stays null and the new row
        // gets version 0.
        MetaEntity exists =  ver == -1? null :
                em.find(MetaEntity.class, new PK(name, ver));
        MetaEntity newVer;
        if(exists == null){
            // Example: name "x" with current version 2 gives row (x,2) an updatedOn stamp and
            // inserts (x,3); a name with no rows gets (x,0).
            newVer = new MetaEntity(name, value);
        }else {
            newVer = new MetaEntity(name, value, ver+1);
            // exists came from em.find, so it is managed and this change is written at the flush
            // below.
            exists.updatedOn = new Date();
            em.persist(exists);
        }
        em.persist(newVer);
        // Writes both the stamp and the insert now, so key clashes or constraint errors surface
        // inside this call and the caller's transaction.
        em.flush();
    }

    // Composite key class named by @IdClass. equals and hashCode cover both fields, so em.find and
    // the persistence context can match keys, and the public no-argument constructor lets JPA
    // create instances.
    public static class PK implements Serializable {

        @Id
        @Column(name = "name", nullable = false, length = 512, unique = false)
        private String name;

        @Id
        @Column(name = "version", nullable = false, unique = false)
        private int version;

        public PK(){}

        public PK(String name, int version){
            this.name = name;
            this.version = version;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PK pk = (PK) o;
            return version == pk.version &&
                    Objects.equals(name, pk.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, version);
        }

        @Override
        public String toString() {
            return "meta '"+name+"'"+
                    "(ver: "+version+")";
        }
    }

    @Override
    public String toString() {
        return "meta '"+name+"'"+
                "='"+value+"' "+
                "(ver: "+version+", is_latest: "+(updatedOn == null)+")";
    }
}
