/*
 * Keeps named relations from an owner Ref to related Refs in memory. Each related ref is one index
 * entry keyed by owner, holding (relation name, related ref), and optionally tagged with a
 * correlation's global id. Persist splits a Relation into these entries. Reads stream the matching
 * entries and fold them back into Relation objects with EntryCollector, which groups them by owner
 * and name. The collection overloads call the single-ref version for each element and concatenate
 * the results. Close cleans up the index and sets the field to null, so later calls fail.
 */
package com.ec.bpm.infrastructure.data.impl.inmem;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.infrastructure.service.ServiceBase;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.model.IIndex;
import com.ec.bpm.util.model.InMemoryTaggedIndex;
import com.ec.bpm.util.model.Pair;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collector;
import java.util.stream.StreamSupport;

public class RelationStoreInMemory extends ServiceBase implements IRelationStore {

    /**
     * Folds entries into one Relation per (relation name, owner). A LinkedHashMap keeps the groups
     * in the order their first entry was met. Example: entries A→(owns, B), A→(owns, C) and
     * A→(uses, D) give two relations: owns of A with {B, C}, and uses of A with {D}.
     */
    public final static Collector<IIndex.Entry<Ref,Pair<String,Ref>>,Map<Pair<String,Ref>,RefCollection>,ObjCollection<Relation>> EntryCollector = Collector
                                                                                                                                                           .of(
                                                                                                                                                                   LinkedHashMap::new,
                                                                                                                                                                   (a,e) -> {
                                                                                                                                                                       // The key is (name, owner), the reverse of the
                                                                                                                                                                       // (owner, name) order that the Relation constructor
                                                                                                                                                                       // takes in the finisher.
                                                                                                                                                                       Pair<String,Ref> key = new Pair<>(e.getValue().first(),e.getKey());
                                                                                                                                                                       Ref ref = e.getValue().second();

                                                                                                                                                                       // The first ref of a group starts a new
                                                                                                                                                                       // RefCollection, and later refs of the same group
                                                                                                                                                                       // are appended to it.
                                                                                                                                                                       if(a.containsKey(key))
                                                                                                                                                                       {
                                                                                                                                                                           a.get(key).add(ref);
                                                                                                                                                                       }
                                                                                                                                                                       else
                                                                                                                                                                       {
                                                                                                                                                                           a.put(key,RefCollection.of(ref));
                                                                                                                                                                       }
                                                                                                                                                                   },
                                                                                                                                                                   (left,right) -> {
                                                                                                                                                                       // The combiner is used for parallel streams. It
                                                                                                                                                                       // merges the right side's groups into the left side
                                                                                                                                                                       // and joins the ref collections when both sides hold
                                                                                                                                                                       // the same key. Every stream built in this class is
                                                                                                                                                                       // sequential.
                                                                                                                                                                       for(Map.Entry<Pair<String,Ref>,RefCollection> e : right.entrySet()) {
                                                                                                                                                                           left.merge(e.getKey(),e.getValue(),RefCollection::combine);
                                                                                                                                                                       }
                                                                                                                                                                       return left;
                                                                                                                                                                   },
                                                                                                                                                                   a -> {
                                                                                                                                                                       // The result is sized to the number of groups,
                                                                                                                                                                       // because exactly one Relation is made per key.
                                                                                                                                                                       ObjCollection<Relation> r = new ObjCollection<>(a.size());
                                                                                                                                                                       for(Map.Entry<Pair<String,Ref>,RefCollection> e : a.entrySet()) {
                                                                                                                                                                           r.add(new Relation(e.getKey().second(),e.getKey().first(),e.getValue()));
                                                                                                                                                                       }
                                                                                                                                                                       return r;
                                                                                                                                                                   },
                                                                                                                                                                   new Collector.Characteristics[0] );

    InMemoryTaggedIndex<Ref,Pair<String,Ref>> store = new InMemoryTaggedIndex<>();

    @Override
    public ObjCollection<Relation> get(Ref ref, String... relationNames)
    {
        Guard.argNotNull("ref",ref);
        Guard.argNotNull("relationNames",relationNames);

        // The names go into a HashSet for a constant-time check per entry. Repeated names make no
        // difference, and an empty array gives an empty result.
        Set<String> names = new HashSet<>(Arrays.asList(relationNames));

        return StreamSupport.stream(store.get(ref).spliterator(),false)
                            .filter(entry -> names.contains(entry.getValue().first()))
                            .collect(EntryCollector);
    }

    @Override
    public ObjCollection<Relation> get(RefCollection<?> ref, String... relationNames)
    {
        Guard.argNotNull("ref",ref);
        Guard.argNotNull("relationNames",relationNames);

        ObjCollection<Relation> result = new ObjCollection<>();

        for(Ref r : ref)
        {
            // Results are appended per ref with no merging, so a ref listed twice yields its
            // relations twice.
            result.addAll(get(r,relationNames));
        }

        return result;
    }

    @Override
    public ObjCollection<Relation> getAll(Ref ref)
    {
        Guard.argNotNull("ref",ref);
        return StreamSupport.stream(store.get(ref).spliterator(),false)
                            .collect(EntryCollector);
    }

    @Override
    public ObjCollection<Relation> getAll(RefCollection<?> ref)
    {
        Guard.argNotNull("ref",ref);

        ObjCollection<Relation> result = new ObjCollection<>();

        for(Ref r : ref)
        {
            result.addAll(getAll(r));
        }

        return result;
    }

    @Override
    public ObjCollection<Relation> getAllByCorrelation(Ref correlation)
    {
        Guard.argNotNull("correlation",correlation);

        // Entries found by tag can belong to many owners, and the collector turns them into one
        // Relation per owner and name.
        return StreamSupport.stream(store.getByTag(correlation.globalId()).spliterator(),false)
                            .collect(EntryCollector);
    }

    @Override
    public ObjCollection<Relation> getAllByCorrelation(RefCollection<?> correlation)
    {
        Guard.argNotNull("correlation",correlation);

        ObjCollection<Relation> result = new ObjCollection<>();

        for(Ref r : correlation)
        {
            result.addAll(getAllByCorrelation(r));
        }

        return result;
    }

    @Override
    public ObjCollection<Relation> getByCorrelation(Ref correlation, String... relationNames)
    {
        Guard.argNotNull("correlation",correlation);
        Guard.argNotNull("relationNames",relationNames);

        Set<String> names = new HashSet<>(Arrays.asList(relationNames));
        return StreamSupport.stream(store.getByTag(correlation.globalId()).spliterator(),false)
                            .filter(entry -> names.contains(entry.getValue().first()))
                            .collect(EntryCollector);

    }

    @Override
    public ObjCollection<Relation> getByCorrelation(RefCollection<?> correlation, String... relationNames)
    {
        // relationNames is not checked here. Each per-correlation call checks it, so with an empty
        // correlation collection it is never checked.
        Guard.argNotNull("correlation",correlation);

        ObjCollection<Relation> result = new ObjCollection<>();

        for(Ref r : correlation)
        {
            result.addAll(getByCorrelation(r,relationNames));
        }

        return result;
    }

    @Override
    public int deleteByCorrelation(Ref correlation)
    {
        Guard.argNotNull("correlation",correlation);
        return store.removeByTag(correlation.globalId());
    }

    @Override
    public int delete(Relation relation)
    {
        Guard.argNotNull("relation",relation);
        int[] count = {0};
        // Removes only the owner's entries whose name equals the relation's name and whose related
        // ref is in relation.related(). Other refs under the same name stay stored.
        StreamSupport.stream(store.get(relation.of()).spliterator(),false)
                     .filter(e-> e.getValue().first().equals(relation.name()) && relation.related().contains(e.getValue().second()))
                     .forEach(e -> {
                                    store.remove(e);
                                    count[0]++;
                                   });
        return count[0];
    }

    @Override
    public int persist(Relation relation, Ref correlation)
    {
        Guard.argNotNull("relation",relation);

        // With a null correlation the entries are stored untagged, so the correlation reads and
        // deleteByCorrelation never see them.
        if(correlation==null)
        {
            relation.related().forEach(rel -> store.add(relation.of(),new Pair(relation.name(),rel)));
        }
        else
        {
            relation.related().forEach(rel -> store.add(relation.of(),new Pair(relation.name(),rel),correlation.globalId()));
        }

        // The result is the number of related refs, because one entry is added for each.
        return relation.related().size();
    }

    @Override
    public void close() {
        store.cleanUp();
        // With the field null, any later call on this store throws NullPointerException.
        store=null;
    }

    @Override
    public void init()
    {

    }

}
