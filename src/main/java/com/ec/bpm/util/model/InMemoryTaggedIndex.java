package com.ec.bpm.util.model;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.chaining.HandlerBase;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Represents a dictionary data structure for holding values that are mapped to tags and keys.
 * Supports adding of duplicate key/value pairs and at the same time allow to get entries by tags.
 * <p/><p/>
 * This index may not scale if too much entries are added with the same key. In such case for every get(key) all matching
 * entries have to be scanned.
 * <p/><p/>
 * This class is thread safe.
 *
 * @param <TKey>
 * @param <TValue>
 */
public class InMemoryTaggedIndex<TKey, TValue> implements ITaggedIndex<TKey, TValue> {
    //// Data structure
    private Map<TaggedEntry<TKey, TValue>, LinkedList<InternalEntry>> entries; // entry (key, value, tag) => stored copies
    /**
     * Maps each key to itself; keys() reads its values in insertion order.
     */
    private Map<TKey, TKey> keys;
    private Map<String, LinkedList<Entry<TKey, TValue>>> tagMapping; // tag => entry list
    private Map<TKey, LinkedList<Entry<TKey, TValue>>> keyMapping; // key => entry list

    private Object indexSyncLock = new Object();

    /**
     * Creates new empty index object.
     */
    public InMemoryTaggedIndex() {
        entries = new HashMap<>();
        // Insertion-ordered maps make keys() and cleanUp() walk keys and tags in the order they
        // were first added.
        keys = new LinkedHashMap<>();
        keyMapping = new LinkedHashMap<>();
        tagMapping = new LinkedHashMap<>();
    }

    public void add(TKey key, TValue value, String tag) {
        add(new TaggedEntry(key, value, tag));
    }

    public void add(TKey key, TValue value) {
        add(new Entry<>(key, value));
    }

    @Override
    public void add(Entry<TKey, TValue> entry) {
        validateEntryArg(entry);

        // The wrapper carries the isRemoved flag, so callers' entries are never mutated; one
        // wrapper instance is stored in the key list, the tag list and entries.
        InternalEntry internalEntry = new InternalEntry(entry);
        // Plain entries that are not TaggedEntry get one shared default tag, so every entry sits
        // in exactly one tag list.
        String tag = getEntryTag(internalEntry);
        TKey key = internalEntry.getKey();

        // Locking every operation with the same sync object makes this thread safe but it is extremely inefficient.
        // @todo - optimize
        synchronized (indexSyncLock) {
            LinkedList<Entry<TKey, TValue>> keyRefs = keyMapping.get(key);
            LinkedList<Entry<TKey, TValue>> tagRefs = tagMapping.get(tag);

            if (keyRefs == null) {
                keyRefs = new LinkedList<>();
                keyMapping.put(key, keyRefs);
            }
            if (tagRefs == null) {
                tagRefs = new LinkedList<>();
                tagMapping.put(tag, tagRefs);
            }
            // Filed under a TaggedEntry copy, so remove() finds it by key, value and tag whether it
            // is given a TaggedEntry or a plain Entry (which has the empty tag). A pair added twice
            // is filed twice, so each copy can be removed.
            entries.computeIfAbsent(new TaggedEntry<>(internalEntry), e -> new LinkedList<>()).add(internalEntry);
            // Overwritten on every add; it holds one key object per key, not a count.
            keys.put(key, key);

            // The same reference is added to both the key and the tag list.
            keyRefs.add(internalEntry);
            tagRefs.add(internalEntry);
        }
    }

    @Override
    public Iterable<Entry<TKey, TValue>> get(TKey key) {
        Guard.argNotNull("key", key);

        LinkedList<Entry<TKey, TValue>> list;
        synchronized (indexSyncLock) {
            list = keyMapping.get(key);
        }
        if (list == null) // return a dummy object so if someone use the result for for-each loop wont get NPE 
            list = new LinkedList<>();

        // The wrapper skips entries flagged as removed and hands out copies, so stored entries
        // never leave the index.
        return new InternalEntryIterable(list);
    }

    @Override
    public boolean containsKey(TKey key) {
        Guard.argNotNull("key", key);
        // A key whose entries are all removed is not contained, as in keys().
        return get(key).iterator().hasNext();
    }

    @Override
    public void remove(Entry<TKey, TValue> entry) {
        validateEntryArg(entry);

        synchronized (indexSyncLock) {
            // Only the flag is set here; both lists keep the entry until cleanUp() runs. One stored
            // copy is removed per call.
            TaggedEntry<TKey, TValue> slot = new TaggedEntry<>(entry);
            LinkedList<InternalEntry> copies = entries.get(slot);
            if (copies != null) {
                if (copies.size() == 1) {
                    entries.remove(slot);
                }
                InternalEntry e = copies.removeFirst();
                // It is more optimal to mark as removed instead of calling LinkedList.remove()
                // because it has to iterate over the collection to find the index of that cached entry.
                // This will cause O(n) where n = the number of entries that are indexed on same tag.
                e.isRemoved = true;
            }
        }
    }

    @Override
    public int removeByKey(TKey key) {
        Guard.argNotNull("key", key);
        int removed = 0;

        synchronized (indexSyncLock) {
            // Intrinsic locks are reentrant, so the nested remove() calls take indexSyncLock again
            // without blocking. get() yields copies, and remove() finds the stored entry through
            // the copy's key, value and tag.
            Iterable<Entry<TKey, TValue>> entries = get(key);
            // Only entries not already flagged are visited, so the count excludes earlier
            // removals.
            for (Entry entry : entries) {
                this.remove(entry);
                removed++;
            }

            // The key slot and its list go together; the tag lists still hold the flagged entries
            // until cleanUp().
            this.keys.remove(key);
            this.keyMapping.remove(key);
        }

        return removed;
    }

    @Override
    public int removeByTag(String tag) {
        Guard.argNotNull("tag", tag);
        int removed = 0;

        synchronized (indexSyncLock) {
            Iterable<Entry<TKey, TValue>> entries = getByTag(tag);
            for (Entry entry : entries) {
                this.remove(entry);
                removed++;
            }
            // The key lists still hold the flagged entries until cleanUp().
            this.tagMapping.remove(tag);
        }

        return removed;
    }

    private String getEntryTag(Entry<TKey, TValue> entry) {
        return entry instanceof TaggedEntry
                ? ((TaggedEntry) entry).getTag()
                : "";
    }

    private void validateEntryArg(Entry<TKey, TValue> entry) {
        // Performs common arguments validation for entry operations.
        Guard.argNotNull("entry", entry);
        Guard.notNull(entry.getKey(), "Entry key cannot be null.");
        Guard.notNull(entry.getValue(), "Entry value cannot be null.");
    }

    @Override
    public Iterable<Entry<TKey, TValue>> getByTag(String tag) {
        Guard.argNotNull("tag", tag);

        LinkedList<Entry<TKey, TValue>> list;
        synchronized (indexSyncLock) {
            list = tagMapping.get(tag);
        }
        if (list == null) // return a dummy object so if someone use the result for for-each loop wont get NPE
            list = new LinkedList<>();

        return new InternalEntryIterable(list);
    }

    @Override
    public Iterable<TKey> keys() {
        // Each iterator walks a copy of the live values view taken under the lock; keys whose
        // entries are all flagged are skipped.
        return new KeyIterable(keys.values());
    }

    /**
     * Iterates over all mappings and removes deleted entries. In case of not-called or rarely called, may cause
     * out-of-memory which can be triggered by leaking of deleted entries.
     */
    @Override
    public void cleanUp() {
        synchronized (indexSyncLock) {
            cleanMappings(keyMapping);
            cleanMappings(tagMapping);
        }
    }

    /**
     * Removes flagged entries from every list and drops lists left empty, so get()/getByTag() then
     * fall back to an empty result.
     */
    private <K> void cleanMappings(Map<K, LinkedList<Entry<TKey, TValue>>> mapping) {
        Iterator<Map.Entry<K, LinkedList<Entry<TKey, TValue>>>> mappingIterator = mapping.entrySet().iterator();
        while (mappingIterator.hasNext()) {
            LinkedList<Entry<TKey, TValue>> entries = mappingIterator.next().getValue();
            Iterator<Entry<TKey, TValue>> i = entries.iterator();
            while (i.hasNext()) {
                // The cast holds because add() only ever stores InternalEntry instances.
                if (((InternalEntry) i.next()).isRemoved) {
                    i.remove(); // removed from the entry list
                }
            }
            if (entries.size() == 0)
                mappingIterator.remove(); // removed the actual mapping as there are no entries matched to that key
        }
    }

    /**
     * Index-private entry type whose isRemoved flag lets remove() skip the O(n) list removal.
     */
    class InternalEntry extends TaggedEntry<TKey, TValue> {
        public boolean isRemoved = false;

        public InternalEntry(TKey tKey, TValue tValue, String tag) {
            super(tKey, tValue, tag);
        }

        public InternalEntry(Entry<TKey, TValue> entry) {
            super(entry);
        }
    }

    class KeyIterable implements Iterable<TKey> {

        private final Collection<TKey> keys;

        public KeyIterable(Collection<TKey> keys) {
            this.keys = keys;
        }

        @Override
        public Iterator<TKey> iterator() {
            synchronized (indexSyncLock) {
                return new _Iterator(new LinkedList<>(keys).iterator());
            }
        }

        private class _Iterator implements Iterator<TKey> {
            private Iterator<TKey> innerIterator;
            private TKey current;

            public _Iterator(Iterator<TKey> innerIterator) {
                this.innerIterator = innerIterator;
            }

            /**
             * Each call advances the inner iterator past dead keys, leaving current null when none
             * remain.
             */
            private void findNext() {
                current = null;
                while (innerIterator.hasNext()) {
                    TKey key = innerIterator.next();
                    Iterable<Entry<TKey, TValue>> i = get(key);
                    if (i.iterator().hasNext()) {
                        current = key;
                        break;
                    }
                }
            }

            @Override
            public boolean hasNext() {
                // Looks ahead only when no found key is waiting, so repeated calls skip nothing.
                if (current == null) findNext();
                return current != null;
            }

            @Override
            public TKey next() {
                // Hands out the key found ahead, looking for one first if hasNext() wasn't called.
                if (!hasNext()) throw new NoSuchElementException();

                TKey next = current;
                current = null;
                return next;
            }

            @Override
            public void remove() {
                // no method to support this operation
                throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Creates an iterable object over the populated internal entries. Wraps every entry to a polymorphic object
     * that does not expose any access to the current object.
     */
    class InternalEntryIterable implements Iterable<Entry<TKey, TValue>> {
        private final Collection<Entry<TKey, TValue>> entrySet;

        public InternalEntryIterable(Collection<Entry<TKey, TValue>> entrySet) {
            this.entrySet = entrySet;
        }

        @Override
        public Iterator<Entry<TKey, TValue>> iterator() {
            // A copy taken under the lock, so iterating doesn't race with add or cleanUp.
            synchronized (indexSyncLock) {
                return new _Iterator(new LinkedList<>(entrySet).iterator());
            }
        }

        private class _Iterator implements Iterator<Entry<TKey, TValue>> {
            private Iterator<Entry<TKey, TValue>> innerIterator;
            private Entry<TKey, TValue> current;

            public _Iterator(Iterator<Entry<TKey, TValue>> innerIterator) {
                this.innerIterator = innerIterator;
            }

            private void findNext() {
                current = null;
                while (innerIterator.hasNext()) {
                    Entry<TKey, TValue> entry = innerIterator.next();
                    if (!((InternalEntry) entry).isRemoved) {
                        // A fresh TaggedEntry keeps callers away from isRemoved and the stored
                        // instance.
                        current = new TaggedEntry<>(entry.getKey(), entry.getValue(), ((InternalEntry) entry).getTag());
                        break;
                    }
                }
            }

            @Override
            public boolean hasNext() {
                // Like the key iterator, it looks ahead only when no found entry is waiting.
                if (current == null) findNext();
                return current != null;
            }

            @Override
            public Entry<TKey, TValue> next() {
                if (!hasNext()) throw new NoSuchElementException();

                Entry<TKey, TValue> next = current;
                current = null;
                return next;
            }

            @Override
            public void remove() {
                // no method to support this operation
                throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Accepts every entry and returns a TaggedEntry copy of it.
     */
    class EntryCloneHandler extends HandlerBase<Entry<TKey, TValue>, Entry<TKey, TValue>> {
        @Override
        protected boolean canHandle(Entry<TKey, TValue> tkTValueEntry) {
            return true;
        }

        @Override
        protected Entry<TKey, TValue> doHandle(Entry<TKey, TValue> tKeyTValueEntry) {
            return new TaggedEntry<>(tKeyTValueEntry);
        }
    }
}
