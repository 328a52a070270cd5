/*
 * Contract for string properties attached to owner Refs, each optionally tagged with a correlation
 * Ref. Reads, writes and deletes can target one owner, a collection of owners, a name prefix, or
 * everything sharing a correlation. Bulk reads return one PropertyAccessor per owner Ref.
 */
package com.ec.bpm.infrastructure.data;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;

import java.util.Map;
import java.util.Optional;

public interface IMetaStore extends IService {

    Map<Ref, PropertyAccessor> get(RefCollection<?> refs);

    /**
     * The names narrow the result to those properties for each owner in refs.
     */
    Map<Ref, PropertyAccessor> get(RefCollection<?> refs, String... names);

    Optional<String> get(Ref owner, String name);

    Map<Ref, PropertyAccessor> getByPrefix(RefCollection<?> refs, String prefix);

    Map<Ref, PropertyAccessor> getByCorrelation(Ref correlation);

    int persist(Ref owner, Ref correlation, PropertyAccessor props);

    boolean persist(Ref owner, Ref correlation, String name, String value);

    Optional<String> update(Ref owner, String name, String value);

    int delete(RefCollection<?> refs);

    int deleteByPrefix(RefCollection<?> refs, String prefix);

    int deleteByCorrelation(Ref correlation);
}
