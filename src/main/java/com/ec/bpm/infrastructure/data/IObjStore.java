/*
 * Contract for storing Obj instances by owner Ref and type, grouped by a correlation Ref for bulk
 * lookup and removal. Each single-owner default wraps its argument into a one-element collection
 * and delegates to the collection method, so implementations supply only the collection forms.
 */
package com.ec.bpm.infrastructure.data;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;

import java.util.Optional;

public interface IObjStore extends IService {

    void persist(ObjCollection objs, Ref correlation);

    default void persist(Obj obj, Ref correlation){
        persist(ObjCollection.of(obj), correlation);
    }

    <T extends Obj> ObjCollection<T> get(RefCollection refs, Class<T> type);

    /**
     * Takes the first match from the collection lookup; the Optional is empty when the owner holds
     * nothing of that type.
     */
    default <T extends Obj> Optional<T> get(Ref owner, Class<T> type){
        return get(RefCollection.of(owner), type)
                .first();
    }

    <T extends Obj> ObjCollection<T> getByCorrelation(Ref correlation, Class<T> type);

    <T extends Obj> int delete(RefCollection refs, Class<T> type);

    default <T extends Obj> int delete(Ref owner, Class<T> type){
        return delete(RefCollection.of(owner), type);
    }

    <T extends Obj> int deleteByCorrelation(Ref correlation, Class<T> type);

    <T extends Obj> int deleteByCorrelation(Ref correlation);
}
