package com.ec.bpm;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.LetterCase;
import com.ec.bpm.util.ObjectHelper;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.Tuple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * Thread-safe
 *
 */
@SuppressWarnings("unused")
public class Ref implements Serializable, Comparable<Ref> {

   /**
    * Element 0 is the type id; the rest are the normalized id elements, each a String or Long.
    */
   private Object[] id;

   private String name;

   //Cache
   private transient Tuple externalId;

   //Cache
   private transient String globalId;

   /**
    * Leaves id and name unset, so type(), id() and globalId() need the fields filled before use.
    */
   @Deprecated
   protected Ref() {
   }

   public Ref(String typeId, Object[] id) {
      this(typeId, id, null);
   }

   /**
    * id must be non-null and non-empty. Typeid "order" with id {3, "a"} is stored as {"order", 3L,
    * "a"}.
    */
   public Ref(String typeId, Object[] id, String name) {
      Guard.argNotNull("id", id);
      if (id.length == 0) {
         throw new IllegalArgumentException("id array cannot be empty");
      }
      //TODO: protect internal and normalize input (Strings should be lowCase protected)
      List<Object> extractedIdEl = getIdElements(id);
      this.id = ObjectHelper.joinArray(new Object[]{typeId}, extractedIdEl.toArray());
      this.name = name;
   }

   public static Ref ofFullId(Tuple fullId) {
      // Splits a full id into its type (element 0) and the remaining id elements, the reverse of
      // fullId().
      return new Ref(fullId.getString(0), fullId.toArray(1, fullId.size() - 1));
   }

   public static Ref ofFullId(Tuple fullId, String name) {
      return new Ref(fullId.getString(0), fullId.toArray(1, fullId.size() - 1), name);
   }

   public static Ref ofFullId(String typeId, Object firstIdElement, Object... otherIdElements) {
      // Builds {typeId, first, others...}; the required firstIdElement guarantees the non-empty id
      // the constructor demands.
      Tuple fullId = new Tuple(2 + otherIdElements.length);
      fullId.set(0, typeId);
      fullId.set(1, firstIdElement);
      for (int i = 0; i < otherIdElements.length; i++) {
         fullId.set(i + 2, otherIdElements[i]);
      }
      return ofFullId(fullId);
   }

   /**
    * Nested Refs are inlined with their own type, so a "line" Ref with id {orderRef, 2} stores
    * {"line", "order", 5L, 2L}. Null and other types throw IllegalArgumentException.
    */
   private List<Object> getIdElements(Object[] id) {
      List<Object> ids = new ArrayList<>(id.length * 2);

      for (int i = 0; i < id.length; i++) {
         Object el = id[i];
         if (el == null) {
            throw new IllegalArgumentException("null value found on id element on position " + i + ", provided element was '" + Strings.join(id, ",") + "'");
         } else if (el instanceof Ref) {
            Ref ref = (Ref) el;
            Object[] nestedRefFullId = ref.id;
            ids.addAll(Arrays.asList(nestedRefFullId));
         } else if (el instanceof String || el instanceof Long) {
            ids.add(el);
         } else if (el instanceof Integer) {
            ids.add(((Integer) el).longValue());
         } else if (el instanceof Short) {
            ids.add(((Short) el).longValue());
         } else if (el instanceof Double) {
            // Truncates toward zero: 2.9 becomes 2L, so ids 2.0 and 2.9 give equal Refs.
            ids.add(((Double) el).longValue());
         } else {
            throw new IllegalArgumentException("Unsupported id element type found, expected type " + Ref.class.getName() + ", " + String.class.getName()
                  + ", " + Long.class.getName() + ", but was " + el.getClass().getName());
         }
      }
      return ids;
   }

   public final String type() {
      return (String) id[0];
   }

   /**
    * Id used when communicating with customer. For internal use use fullId() which
    * contains internal id plus type of actual Id.
    */
   public final Tuple id() {
      // Unlocked lazy cache; racing threads can only build equal views over the same id array.
      if (externalId == null) {
         //Shares the members of id instead of copying them
         externalId = Tuple.ofRange(id, 1, id.length).asReadonly();
      }
      return externalId;
   }

   /**
    * Full used id.
    */
   public final Tuple fullId() {
      // New read-only Tuple on every call, with the type at position 0.
      return new Tuple(id).asReadonly();
   }

   public final String name() {
      return Strings.nullDef(name);
   }

   public final void setName(String name) {
      this.name = name;
   }

   /**
    * This method is especially useful to override detailed name reference when serializing/deserializing.
    */
   public final Ref copyWithName(String name) {
      // Built from fullId(), so the copy is equal to this Ref and gets its own lazily built
      // caches.
      Ref ref = Ref.ofFullId(fullId());
      ref.name = name;
      return ref;
   }

   /**
    * This method is especially useful to override detailed name reference when serializing/deserializing.
    */
   public final Ref copyWithoutName() {
      // Uses an empty name, not null.
      return copyWithName("");
   }

   /**
    * Leaves out the type: {"order", 5L, "a"} gives "5/a".
    */
   public final String idStr() {
      Object[] el = id().toArray();
      return Strings.join(el, "/");
   }

   /**
    * Includes the type: {"order", 5L, "a"} gives "order/5/a".
    */
   public final String globalId() {
      //Lazy initialization with double check
      if (globalId == null) {
         synchronized (this) {
            if (globalId == null) {
               globalId = Strings.join(id, "/");
            }
         }
      }
      return globalId;
   }

   public static Function<Ref, String> toPickGlobalId() {
      return Ref::globalId;
   }

   public static Function<Ref, Tuple> toPickId() {
      return Ref::id;
   }

   /**
    * No name should be included into equals since identifiers cannot make use of names
    * (these are just used to make it more readable)
    */
   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || !(o instanceof Ref)) {
         return false;
      }
      Ref ref = (Ref) o;
      // Compares only the joined globalId string, so names never matter.
      return globalId().equals(ref.globalId());
   }

   @Override
   public final int hashCode() {
      return Objects.hash(globalId());
   }

   @Override
   public final String toString() {
      // Delimited lower-case name, or "na" when that is empty, then "-" and globalId.
      return Strings.emptyDef(Strings.toDelimiterSeparated(name(), "_", LetterCase.Lower), "na") + "-" + globalId();
   }

   public static String toString(Ref ref) {
      if (ref == null) {
         return "na";
      } else {
         return ref.toString();
      }
   }

   @Override
   public final int compareTo(Ref that) {
      Guard.argNotNull("that", that);
      //Since we don't know anything about id and we have at least one element comparison only works properly when
      //ids are from same type and length (they need to be building from same construction chain to be unique)
      if (!getClass().equals(that.getClass()) || id.length != that.id.length) {
         // String order, not numeric: "a/10" sorts before "a/9".
         return globalId().compareTo(that.globalId());
      }
      for (int i = 0; i < id.length; i++) {
         // Elements at the same position must share a type; a String compared with a Long throws
         // ClassCastException.
         @SuppressWarnings("unchecked") int c = ((Comparable) id[i]).compareTo(that.id[i]);
         if (c != 0) {
            return c;
         }
      }
      return 0;
   }

}
