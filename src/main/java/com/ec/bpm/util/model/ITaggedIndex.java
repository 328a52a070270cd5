package com.ec.bpm.util.model;

import com.ec.bpm.util.Guard;

/**
 * Defines a index with tags hanged to each entry.
 */
public interface ITaggedIndex<TKey, TValue> extends IIndex<TKey, TValue>
{
    /**
     * Gets all entries under the tag.
     * @param tag tag to get the entries by
     * @return iterator of entries
     */
    Iterable<IIndex.Entry<TKey, TValue>> getByTag (String tag);

    /**
     * Removes all entries for a given tag.
     * @param tag tag
     * @return number of removed entries
     */
    int removeByTag (String tag);

    /**
     * Represents a tagged entry
     */
    class TaggedEntry<TKey, TValue> extends IIndex.Entry<TKey, TValue>
    {
        private String tag;

        public TaggedEntry (TKey key, TValue value, String tag)
        {
            super (key, value);
            // The tag is checked after the key and value, so a null key or value is reported
            // first.
            Guard.argNotNull ("tag", tag);

            this.tag = tag;
        }

        public TaggedEntry (IIndex.Entry<TKey, TValue> entry)
        {
            super (entry.getKey (), entry.getValue ());

            // Copying keeps the tag of a tagged source; an untagged entry gets the empty tag.
            if (entry instanceof TaggedEntry)
            {
                this.tag = ((TaggedEntry) entry).getTag ();
            }
            else
            {
                this.tag = "";
            }
        }


        public String getTag ()
        {
            return tag;
        }

        @Override
        public boolean equals (Object o)
        {
            if (this == o) return true;
            if (o == null || getClass () != o.getClass ()) return false;
            // super.equals compares key and value; the class check keeps tagged and untagged
            // entries from ever being equal.
            if (!super.equals (o)) return false;

            TaggedEntry<?, ?> that = (TaggedEntry<?, ?>) o;

            return tag.equals (that.tag);

        }

        @Override
        public int hashCode ()
        {
            int result = super.hashCode ();
            // Extends the base hash: base 65 with tag hash 1 gives 31*65+1 = 2016.
            result = 31 * result + tag.hashCode ();
            return result;
        }

        @Override
        public String toString ()
        {
            return "TaggedEntry{" +
                    "value=" + getValue () +
                    ", key=" + getKey () +
                    ", tag=" + getTag () +
                    '}';
        }
    }
}
