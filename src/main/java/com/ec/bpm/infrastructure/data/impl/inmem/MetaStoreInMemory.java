/*
 * Keeps name/value metadata for each owner Ref in memory, as pairs in a tagged index keyed by
 * owner. A pair can also carry a correlation's global id as its tag. Reads gather an owner's pairs
 * into one PropertyAccessor per owner. Writes first drop the owner's pair with the same name, so a
 * name is replaced rather than added again. Deletes work by owner, by name prefix or by
 * correlation tag. The index is the only state, and close cleans it up and sets the field to null,
 * so the store cannot be used after close.
 */
package com.ec.bpm.infrastructure.data.impl.inmem;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.IIndex;
import com.ec.bpm.util.model.ITaggedIndex;
import com.ec.bpm.util.model.InMemoryTaggedIndex;
import com.ec.bpm.util.model.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.StreamSupport;

public class MetaStoreInMemory extends ServiceBase implements IMetaStore {

    /**
     * Maps each owner Ref to its (name, value) pairs. The only tags used in this class are
     * correlation global ids, or tags copied from entries already stored.
     */
    InMemoryTaggedIndex<Ref, Pair<String,String>> store = new InMemoryTaggedIndex<>();

    @Override
    public void close() {
        store.cleanUp();
        // With the field null, any later read or write through this store throws
        // NullPointerException.
        store=null;
    }

    @Override
    public void init() {
    }

    @Override
    public Map<Ref, PropertyAccessor> get(RefCollection<?> owners)
    {
        Map<Ref, PropertyAccessor> r = new HashMap<>();
        // Every owner in the collection gets a map entry, and an owner with no stored pairs maps
        // to an empty accessor. A repeated owner just rebuilds its own entry with the same
        // contents.
        owners.forEach(
                ref-> {
                    PropertyAccessor p = PropertyAccessor.empty();
                    r.put(ref,p);
                    store.get(ref).forEach(entry ->
                        p.set(entry.getValue().first(),entry.getValue().second())

                                          );
                }
        );
        return r;

    }

    @Override
    public Map<Ref, PropertyAccessor> get(RefCollection<?> owners,String... names)
    {

        Map<Ref, PropertyAccessor> r = new HashMap<>();
        owners.forEach(
                ref-> {
                    PropertyAccessor p = PropertyAccessor.empty();
                    store.get(ref).forEach(entry ->
                                                           p.set(entry.getValue().first(),entry.getValue().second())
                                          );
                    // All of the owner's pairs are loaded first, then trimmed to the requested
                    // names. The map holds the accessor that keep returns, not p itself.
                    r.put(ref,p.keep(names));
                    }
        );
        return r;
    }

    @Override
    public Optional<String> get(Ref owner, String name)
    {
        // Scans the owner's pairs in a linear pass and returns the value of the first pair whose
        // name is equal. It is empty when the owner has no pair with that name.
        return StreamSupport.stream(store.get(owner).spliterator(),false)
                            .filter(e-> e.getValue().first().equals(name))
                            .map(e->e.getValue().second())
                            .findFirst();
    }

    @Override
    public Map<Ref, PropertyAccessor> getByPrefix(RefCollection<?> owners, String prefix)
    {
        Guard.argNotNull("owners",owners);
        Guard.argNotEmpty("prefix",prefix);

        Map<Ref, PropertyAccessor> r = new HashMap<>();
        owners.forEach(
                ref-> {
                    PropertyAccessor p = PropertyAccessor.empty();
                    r.put(ref,p);
                    store.get(ref).forEach(entry ->
                                           {
                                                // The match is a case-sensitive startsWith. For
                                                // example, prefix "proc." keeps "proc.id" but not
                                                // "Proc.id" or "process".
                                                if(entry.getValue().first().startsWith(prefix))
                                                {
                                                    p.set(entry.getValue().first(),entry.getValue().second());
                                                }
                                           });
                }
                        );
        return r;
    }

    @Override
    public Map<Ref, PropertyAccessor> getByCorrelation(Ref correlation)
    {
        Map<Ref, PropertyAccessor> r= new HashMap<>();
        // Only tagged pairs can match, so pairs persisted without a correlation never appear here.
        // Results are grouped by owner, and an accessor is created the first time each owner is
        // seen. Example: two pairs of owner A and one pair of owner B, all under this tag, give
        // two accessors: A with two names and B with one.
        for(IIndex.Entry<Ref,Pair<String,String>> e : store.getByTag(correlation.globalId()))
        {
            PropertyAccessor prop = r.get(e.getKey());
            if(prop==null)
            {
                prop = PropertyAccessor.empty();
                r.put(e.getKey(),prop);
            }
            prop.set(e.getValue().first(),e.getValue().second());
        }

        return r;
    }

    @Override
    public int persist(Ref owner, Ref correlation, PropertyAccessor meta)
    {
        // With a null correlation the pairs are stored untagged, so getByCorrelation and
        // deleteByCorrelation never see them. A name the owner already has is replaced.
        if(correlation==null)
        {
            // Each value goes through Strings.toString before it is stored, so the index only ever
            // holds string values.
            meta.forEach(entry ->
                         {
                             removeName(owner, entry.first());
                             store.add(owner, new Pair(entry.first(),Strings.toString(entry.second())));
                         }
                        );
        }
        else
        {
            meta.forEach(entry ->
                         {
                             removeName(owner, entry.first());
                             store.add(owner, new Pair(entry.first(),Strings.toString(entry.second())),correlation.globalId());
                         }
                        );

        }
        // The result is the number of entries in meta, and every one of them is written.
        return meta.size();
    }

    @Override
    public boolean persist(Ref owner, Ref correlation, String name, String value)
    {
        // Uses the same replace-by-name step as the bulk persist. The result is true in every
        // case.
        removeName(owner, name);
        if(correlation==null)
        {
            store.add(owner,new Pair(name,value));
        }
        else
        {
            store.add(owner,new Pair(name,value),correlation.globalId());
        }
        return true;
    }

    @Override
    public Optional<String> update(Ref owner, String name, String value)
    {
        // Only the first pair with the name is replaced. If the owner has no such name, nothing is
        // written and the result is empty, so update never adds a new name.
        return StreamSupport.stream(store.get(owner).spliterator(),false)
                        .filter(e-> e.getValue().first().equals(name))
                            .findFirst()
                            .map(entry -> {
                            // The old value is read before the entry is removed, because it is the
                            // method's result.
                            String oldVal = entry.getValue().second();

                            // The old pair is removed and the new pair keeps the found entry's tag,
                            // so it stays in the same correlation group.
                            store.remove(entry);
                            // An entry that is not a TaggedEntry has no tag to carry over, so the
                            // new pair is added untagged.
                            if(entry instanceof ITaggedIndex.TaggedEntry)
                            {
                                store.add(owner,new Pair(name,value),((ITaggedIndex.TaggedEntry)entry).getTag());
                            }
                            else
                            {
                                store.add(owner,new Pair(name,value));
                            }
                            return oldVal;
                         });
    }

    /**
     * Removes the owner's pair with this name, so persisting a name replaces its value as the
     * Hibernate store's merge does.
     */
    private void removeName(Ref owner, String name)
    {
        // Every pair of the owner with an equal name is removed, not only the first.
        for(IIndex.Entry<Ref,Pair<String,String>> entry : store.get(owner))
        {
            if(entry.getValue().first().equals(name))
            {
                store.remove(entry);
            }
        }
    }

    @Override
    public int delete(RefCollection<?> owners)
    {
        // A one-element array lets the lambda add to the count, because a local captured by a
        // lambda must be effectively final.
        int[] removed = {0};
        // The per-owner results of removeByKey are summed over all owners in the collection.
        owners.forEach(ref -> removed[0] += store.removeByKey(ref));

        return removed[0];
    }

    @Override
    public int deleteByPrefix(RefCollection<?> owners, String prefix)
    {
        Guard.argNotNull("owners",owners);
        Guard.argNotEmpty("prefix",prefix);
        // Adds one for each pair removed. An owner with no names under the prefix adds nothing.
        int removed = 0;
        for(Ref ref : owners)
        {
            for(IIndex.Entry<Ref,Pair<String,String>> entry : store.get(ref))
            {
                if(entry.getValue().first().startsWith(prefix))
                {
                    store.remove(entry);
                    removed++;
                }
            }
        }
        return removed;
    }

    @Override
    public int deleteByCorrelation(Ref correlation)
    {
        // Removes pairs under this correlation's tag for every owner at once. Pairs persisted with
        // a null correlation stay.
        return store.removeByTag(correlation.globalId());
    }
}
