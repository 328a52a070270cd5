/*
 * Contract for named relations from an owner Ref to a collection of related Refs, each optionally
 * tagged with a correlation Ref. Lookups go by owner, by name or by correlation. The default
 * methods build Relation values from their parts and delegate to persist(Relation, Ref) or
 * delete(Relation).
 */
package com.ec.bpm.infrastructure.data;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;

public interface IRelationStore extends IService {

    ObjCollection<Relation> get(Ref owner, String... names);

    ObjCollection<Relation> get(RefCollection<?> refs, String... names);

    ObjCollection<Relation> getAll(Ref owner);

    ObjCollection<Relation> getAll(RefCollection<?> owners);

    ObjCollection<Relation> getAllByCorrelation(Ref correlation);

    ObjCollection<Relation> getAllByCorrelation(RefCollection<?> correlations);

    ObjCollection<Relation> getByCorrelation(Ref correlation, String... names);

    ObjCollection<Relation> getByCorrelation(RefCollection<?> correlations, String... names);

    /**
     * Throws through Guard on an empty name. Returns the related Refs of the first matching
     * relation, or an empty collection when there is none, so callers never get null.
     */
    default RefCollection<?> getOne(Ref ref, String relationName){
        Guard.argNotEmpty("relationName", relationName);
        ObjCollection<Relation> relations = this.get(ref, relationName);
        if(relations.isEmpty()){
            return RefCollection.empty();
        }
        return relations.first()
                .map(Relation::related)
                .orElse(RefCollection.empty());
    }

    int deleteByCorrelation(Ref correlation);

    int delete(Relation relation);

    int persist(Relation relation, Ref correlation);

    /**
     * Stores the relation with a null correlation, so it belongs to no correlation group.
     */
    default int persist(Relation relation){
        return persist(relation, null);
    }

    default int delete(Ref ref, String relationName, RefCollection related){
        Relation r = new Relation(ref, relationName, related);
        return delete(r);
    }

    /**
     * Guards run in order: related, ref, then relationName. The method returns null both for an
     * empty related collection, which is never sent to persist, and when persist reports zero
     * affected rows; otherwise it returns the built Relation.
     */
    default Relation persist(Ref ref, String relationName, RefCollection related, Ref correlation){
        Guard.argNotNull("related", related);
        Guard.argNotNull("ref", ref);
        Guard.argNotEmpty("relationName", relationName);
        if(related.isEmpty()){
            return null;
        }
        Relation r = new Relation(ref, relationName, related);
        int affected = persist(r, correlation);
        return affected > 0 ? r : null;
    }
}
