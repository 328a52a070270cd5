package com.ec.bpm.util.model;

import com.ec.bpm.util.Guard;

/**
 * An index which maps key to value collections. It can be also though of like a 'multimap'.
 * <p>
 * This can be used to create more advanced indexes.
 * </p>
 * This index is thread safe (this depends on a specific implementation).
 */
public interface IIndex<TKey, TValue>
{
    /**
     * Adds an entry object into index.
     * @param entry entry
     */
    void add (IIndex.Entry<TKey, TValue> entry);

    /**
     * Gets all entries under the key.
     * @param key key
     * @return iterator of entries
     */
    Iterable<IIndex.Entry<TKey, TValue>> get (TKey key);

    /**
     * Checks if the key is registered.
     * @return true if containing values
     */
    boolean containsKey (TKey key);

    /**
     * Removes all entries for a given key.
     * @param key key
     * @return number of removed entries
     */
    int removeByKey (TKey key);

    /**
     * Removes a specific entry.
     * @param entry entry
     */
    void remove (IIndex.Entry<TKey, TValue> entry);

    /**
     * Gets all keys hook in the index.
     * @return key iterator
     */
    Iterable<TKey> keys ();

    /**
     * Cleans up the index.
     */
    void cleanUp ();

    /**
     * Represents an index entry
     */
    class Entry<TKey, TValue>
    {
        private TValue value;
        private TKey key;

        /**
         * .ctor
         * @param key   key
         * @param value value
         */
        public Entry (TKey key, TValue value)
        {
            // Key and value are never null, so equals, hashCode and toString need no null checks.
            Guard.argNotNull ("key", key);
            Guard.argNotNull ("value", value);

            // Fields have no setters; the hash changes only if the key or value objects themselves
            // change.
            this.value = value;
            this.key = key;
        }

        /**
         * Gets value
         * @return value
         */
        public TValue getValue ()
        {
            return value;
        }

        /**
         * Gets key
         * @return key
         */
        public TKey getKey ()
        {
            return key;
        }

        @Override
        public boolean equals (Object o)
        {
            if (this == o) return true;
            // Exact class match, so a plain Entry never equals a TaggedEntry with the same key and
            // value.
            if (o == null || getClass () != o.getClass ()) return false;

            Entry<?, ?> entry = (Entry<?, ?>) o;

            if (!value.equals (entry.value)) return false;
            return key.equals (entry.key);

        }

        @Override
        public int hashCode ()
        {
            // Value hash first: value hash 2 and key hash 3 give 31*2+3 = 65.
            int result = value.hashCode ();
            result = 31 * result + key.hashCode ();
            return result;
        }

        @Override
        public String toString ()
        {
            return "Entry{" +
                    "value=" + value +
                    ", key=" + key +
                    '}';
        }
    }
}
