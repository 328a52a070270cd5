/*
 * Turns arbitrary Java objects into self-describing JSON and back. Each value becomes an object
 * that carries its runtime class name under ".class", plus flags for arrays, lists, maps and boxed
 * primitives, so it can be rebuilt without a target type. serialize picks a shape by type: an
 * element array for arrays and collections, key/value entry objects for maps, a ".value" property
 * for scalars, dates, enums, tuples and classes, and one property per instance field for anything
 * else. deserialize loads the recorded class with Class.forName and reverses those shapes,
 * recursing into nested parts. findObjectClass scans a stream for the same tags so a caller can
 * learn the type before a full parse.
 */
package com.ec.bpm.util.serialization;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.model.Triple;
import com.ec.bpm.util.model.Tuple;
import com.ec.bpm.util.reflection.TypeManager;
import com.ec.bpm.util.reflection.Types;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * JsonUtility registers this for the whole Object hierarchy, so Gson sends each value through
 * serialize and deserialize, including values reached through the Gson context.
 */
public class GeneralObjectGsonAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {
    private static final Logger logger = Logger.getLogger(GeneralObjectGsonAdapter.class);
    /**
     * Supplies the field list used when writing plain objects and the by-name field lookup used
     * when reading them back.
     */
    private final TypeManager typeManager;

    /**
     * Every metadata key starts with ".", which no Java field name can, so deserialize can skip
     * these keys and treat all other keys as field names.
     */
    public static final String PropertyPrefix = ".";
    public static final String ClassProperty = PropertyPrefix + "class";
    public static final String ValueProperty = PropertyPrefix + "value";
    public static final String BigDecimal_PrecisionProperty = PropertyPrefix + "precision";
    public static final String BigDecimal_ScaleProperty = PropertyPrefix + "scale";
    public static final String ArrayElementsProperty = PropertyPrefix + "elements";
    public static final String IsArrayProperty = PropertyPrefix + "isArray";
    public static final String IsPrimitiveProperty = PropertyPrefix + "isPrimitive";
    public static final String IsListProperty = PropertyPrefix + "isList";
    public static final String IsMapProperty = PropertyPrefix + "isMap";
    public static final String MapEntriesProperty = PropertyPrefix + "entries";
    public static final String KeyProperty = PropertyPrefix + "key";

    private JsonSerializationContext serializationContext;
    private JsonDeserializationContext deserializationContext = null;

    public GeneralObjectGsonAdapter(final TypeManager typeManager) {
        Guard.argNotNull("typeManager", typeManager);
        this.typeManager = typeManager;
        this.serializationContext = new JsonSerializationContext() {
            @Override
            public JsonElement serialize(Object src) {
                return serialize(src);
            }

            @Override
            public JsonElement serialize(Object src, Type typeOfSrc) {
                return serialize(src, typeOfSrc);
            }
        };

        this.deserializationContext = new JsonDeserializationContext() {
            @Override
            public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
                return deserialize(json, typeOfT);
            }
        };
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // A null source becomes JSON null, which deserialize turns back into null, so null fields
        // and elements survive a round trip.
        if (src == null) {
            return JsonNull.INSTANCE;
        }

        JsonObject rootObject = new JsonObject();
        Class clazz = src.getClass();
        // Swaps JDK implementation classes for public ones before the name is recorded, so
        // deserialize can create them with newInstance; for example, an Arrays.asList result is
        // tagged java.util.ArrayList.
        clazz = adaptClazz(clazz);
        // Runs on the adapted class, so a non-public JDK collection that has already been mapped
        // to a public class is not rejected here.
        validateClassSerializable(clazz);

        boolean isMap = Map.class.isAssignableFrom(clazz);
        // An EnumSet also lands in the collection branch to write its elements; its list flag is
        // cleared further down.
        boolean isCollection = Collection.class.isAssignableFrom(clazz) || Set.class.isAssignableFrom(clazz);
        boolean isArray = !isMap && clazz.isArray();
        boolean isPrimitive = false;

        // For arrays the class tag records the component type, not the array type. For example,
        // int[]{1,2} is written with ".class" java.lang.Integer, ".isPrimitive" true and
        // ".isArray" true, and each element is written as its own tagged Integer.
        if (isArray) {
            clazz = clazz.getComponentType();
        }
        // An enum constant with a body is an anonymous subclass, so the enum type is recorded
        // instead and Enum.valueOf can find the constant on read.
        if (clazz.isAnonymousClass() && clazz.getSuperclass() != null && clazz.getSuperclass().isEnum()) {
            clazz = clazz.getSuperclass();
        }
        // A primitive class can only appear here as an array component type. It is recorded as its
        // wrapper and flagged, so deserialize can turn it back into the primitive class.
        if (clazz.isPrimitive()) {
            clazz = Types.getWrapperClass(clazz);
            isPrimitive = true;
        }

        if (isArray) {
            final JsonArray arrayObj = new JsonArray();

            rootObject.add(ArrayElementsProperty, arrayObj);

            // Array.getLength and Array.get work on primitive arrays too, boxing each element
            // before it is serialized.
            int length = Array.getLength(src);

            for (int i = 0; i < length; i++) {
                Object arrayElement = Array.get(src, i);

                // Each element is written with its own runtime class, so a mixed Object[] keeps
                // the type of every element.
                arrayObj.add(serialize(arrayElement, Object.class, context));
            }
        } else if (isCollection) {
            Iterable srcArray = (Iterable) src;
            final JsonArray arrayObj = new JsonArray();

            rootObject.add(ArrayElementsProperty, arrayObj);

            for (Object obj : srcArray) {
                arrayObj.add(serialize(obj, Object.class, context));
            }
        } else if (isMap) {
            Map srcMap = (Map) src;
            final JsonArray entriesObj = new JsonArray();

            rootObject.add(MapEntriesProperty, entriesObj);

            try {
                for (Object key : srcMap.keySet()) {
                    final JsonObject entryObj = new JsonObject();

                    // Keys and values go through Gson's context, which with JsonUtility's
                    // registration comes back here. Keys are therefore full tagged objects rather
                    // than JSON property names, so non-string keys can be rebuilt.
                    entryObj.add(KeyProperty, context.serialize(key));
                    entryObj.add(ValueProperty, context.serialize(srcMap.get(key)));
                    entriesObj.add(entryObj);
                }
            } catch (NullPointerException e) {
                // an NPE while iterating keeps the entries written so far
            }
        } else if (Primitives.isWrapperType(clazz)) {
            if (src instanceof Boolean) {
                rootObject.add(ValueProperty, new JsonPrimitive((Boolean) src));
            } else if (src instanceof Byte) {
                rootObject.add(ValueProperty, new JsonPrimitive((Byte) src));
            } else if (src instanceof Character) {
                rootObject.add(ValueProperty, new JsonPrimitive((Character) src));
            } else if (src instanceof Double) {
                rootObject.add(ValueProperty, new JsonPrimitive((Double) src));
            } else if (src instanceof Float) {
                rootObject.add(ValueProperty, new JsonPrimitive((Float) src));
            } else if (src instanceof Integer) {
                rootObject.add(ValueProperty, new JsonPrimitive((Integer) src));
            } else if (src instanceof Long) {
                rootObject.add(ValueProperty, new JsonPrimitive((Long) src));
            } else if (src instanceof Short) {
                rootObject.add(ValueProperty, new JsonPrimitive((Short) src));
            }
        } else if (src instanceof BigDecimal) {
            // BigDecimal is written as a JSON number and read back with getAsBigDecimal.
            rootObject.add(ValueProperty, new JsonPrimitive((BigDecimal) src));
        } else if (src instanceof String) {
            rootObject.add(ValueProperty, new JsonPrimitive(Strings.toString(src)));
        } else if (src instanceof Date) {
            // A Date is stored as epoch milliseconds. On read, any Date subclass name rebuilds a
            // java.util.Date from that count.
            rootObject.add(ValueProperty, new JsonPrimitive(((Date) src).getTime()));
        } else if (src instanceof LocalDateTime) {
            // The ISO-8601 text from toString is read back by the matching LocalDateTime.parse in
            // deserialize.
            rootObject.add(ValueProperty, new JsonPrimitive(src.toString()));
        } else if (src instanceof ZonedDateTime) {
            rootObject.add(ValueProperty, new JsonPrimitive(src.toString()));
        } else if (src instanceof UUID) {
            rootObject.add(ValueProperty, new JsonPrimitive(src.toString()));
        } else if (src instanceof URL) {
            rootObject.add(ValueProperty, new JsonPrimitive(src.toString()));
        } else if (src instanceof URI) {
            rootObject.add(ValueProperty, new JsonPrimitive(src.toString()));
        } else if (src instanceof Instant) {
            rootObject.add(ValueProperty, new JsonPrimitive(src.toString()));
        } else if (src instanceof Tuple) {
            Tuple t = (Tuple) src;
            // A tuple is stored as its toArray result, written as a tagged Object[]. deserialize
            // rebuilds a Pair, Triple or Tuple from the leading elements of that array.
            rootObject.add(ValueProperty, serialize(t.toArray(), Object.class, context));
        } else if (src instanceof Class) {
            rootObject.add(ValueProperty, new JsonPrimitive(((Class) src).getName()));
        } else if (clazz.isEnum()) {
            // Stored by constant name, so JSON written before a constant is renamed no longer
            // reads back.
            rootObject.add(ValueProperty, new JsonPrimitive(((Enum) src).name()));
        } else {
            // Static, final and transient fields are not written. On read, final fields keep
            // whatever the no-argument constructor gives them.
            for (Field field : typeManager.getAllFields(src.getClass())) {
                if (!Modifier.isStatic(field.getModifiers())
                        && !Modifier.isFinal(field.getModifiers())
                        && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);

                    Object fieldValue = null;

                    try {
                        // If access fails, the value stays null and the field is written as JSON
                        // null.
                        fieldValue = field.get(src);
                    } catch (IllegalAccessException e) {
                        // ignore
                    }

                    try {
                        // A field hidden by a subclass field of the same name is not written over it.
                        if (fieldValue != src && !rootObject.has(field.getName())) {
                            // Nested values go through the context, so each field value carries
                            // its own class tag.
                            rootObject.add(field.getName(), context.serialize(fieldValue));
                        }
                    } catch (Exception e) {
                        // A failure on one field is printed and that field is left out, while the
                        // remaining fields are still written.
                        e.printStackTrace();
                    }
                }
            }
        }

        // The elements were already written by the collection branch. Clearing the list flag lets
        // deserialize reach its EnumSet branch instead of calling newInstance on the set class.
        if (src instanceof EnumSet) {
            isCollection = false;
            // An empty set names its enum type, taken from its complement, so that it reads back empty.
            EnumSet complement = EnumSet.complementOf((EnumSet) src);
            // The complement of an empty set holds every constant of its enum, so its first
            // element gives the enum type; for example, an empty set of a three-constant enum
            // records that enum's name. For an enum with no constants nothing is recorded, and the
            // set reads back as null.
            if (((EnumSet) src).isEmpty() && !complement.isEmpty()) {
                rootObject.addProperty(ValueProperty, ((Enum) complement.iterator().next()).getDeclaringClass().getName());
            }
        }

        if (isArray) {
            // Flags are written only when true; deserialize treats a missing flag as false.
            rootObject.addProperty(IsArrayProperty, true);
        }

        if (isCollection) {
            rootObject.addProperty(IsListProperty, true);
        }

        if (isMap) {
            rootObject.addProperty(IsMapProperty, true);
        }

        if (isPrimitive) {
            rootObject.addProperty(IsPrimitiveProperty, isPrimitive);
        }

        // findClassNameInObj scans every top-level property, so the class tag may come last.
        rootObject.addProperty(ClassProperty, clazz.getName());

        return rootObject;
    }

    /**
     * Maps JDK internal collection classes, which cannot be created by name through newInstance,
     * to HashMap, ArrayList or HashSet. HashMap$Values becomes a list because map values may
     * repeat.
     */
    private Class adaptClazz(Class clazz) {
        if (clazz.getName().equals("java.util.Arrays$ArrayList")) {
            return ArrayList.class;
        }

        if (clazz.getName().equals("java.util.Collections$EmptyList")) {
            return ArrayList.class;
        }

        if (clazz.getName().equals("java.util.Collections$EmptyMap")) {
            return HashMap.class;
        }

        if (clazz.getName().equals("java.util.Collections$SingletonMap")) {
            return HashMap.class;
        }

        if (clazz.getName().equals("java.util.HashMap$KeySet")) {
            return HashSet.class;
        }

        if (clazz.getName().equals("java.util.HashMap$Values")) {
            return ArrayList.class;
        }

        if (clazz.getName().equals("java.util.Collections$UnmodifiableList")) {
            return ArrayList.class;
        }

        if (clazz.getName().equals("java.util.Collections$UnmodifiableRandomAccessList")) {
            return ArrayList.class;
        }

        if (clazz.getName().equals("java.util.Collections$UnmodifiableCollection")) {
            return ArrayList.class;
        }

        if (clazz.getName().equals("java.util.Collections$UnmodifiableMap")) {
            return HashMap.class;
        }

        // Any other JDK collection or map whose class cannot be created by name (unmodifiable,
        // singleton, empty or immutable factory results) is written as a plain set, list or map.
        if (clazz.getName().startsWith("java.") && !Modifier.isPublic(clazz.getModifiers())
                && !EnumSet.class.isAssignableFrom(clazz)) {
            // Maps are tested before collections. A non-public set, such as a Set.of result,
            // becomes HashSet, and any other non-public collection, such as a List.of result,
            // becomes ArrayList.
            if (Map.class.isAssignableFrom(clazz)) {
                return HashMap.class;
            }
            if (Collection.class.isAssignableFrom(clazz)) {
                return Set.class.isAssignableFrom(clazz) ? HashSet.class : ArrayList.class;
            }
        }

        return clazz;
    }

    /**
     * Throws JsonParseException before any JSON is built. Only member classes can carry the
     * private or protected modifier checked below.
     */
    private void validateClassSerializable(Class clazz) {
        if (clazz.isLocalClass()) {
            throw new JsonParseException(
                    String.format(
                            "Anonymous or local class '%s' is not supported.",
                            clazz.getName()));
        }

        int modifiers = clazz.getModifiers();

        if (Modifier.isPrivate(modifiers) || Modifier.isProtected(modifiers)) {
            throw new JsonParseException(
                    String.format(
                            "Private or protected class '%s' is not supported.",
                            clazz.getName()));
        }
    }

    /**
     * The result is decided by the JSON alone; typeOfT plays no part, and recursive calls pass
     * Object.class or the loaded class.
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws
            JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }

        // An untagged array becomes an Object[], each element decoded on its own.
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            Object[] arrayValue = new Object[array.size()];

            for (int i = 0; i < arrayValue.length; i++) {
                arrayValue[i] = deserialize(array.get(i), Object.class, context);
            }

            return arrayValue;
        } else if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();

            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            } else if (primitive.isNumber()) {
                // An untagged number comes back as the Number held by the primitive, not as a
                // specific boxed type.
                return primitive.getAsNumber();
            } else {
                return primitive.getAsString();
            }
        } else if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            JsonElement classNameEl = object.get(ClassProperty);
            JsonElement isArrayEl = object.get(IsArrayProperty);
            JsonElement isListEl = object.get(IsListProperty);
            JsonElement isMapEl = object.get(IsMapProperty);
            JsonElement isPrimitiveEl = object.get(IsPrimitiveProperty);

            // An object without a class tag falls through and yields null.
            if (classNameEl != null) {
                try {
                    String className = classNameEl.getAsString();
                    Class clazz = Class.forName(className);

                    // The primitive flag is written only for primitive arrays. Turning the wrapper
                    // back into its primitive class makes Array.newInstance below build, for
                    // example, an int[] rather than an Integer[].
                    if (isPrimitiveEl != null && isPrimitiveEl.getAsBoolean()) {
                        clazz = Types.getPrimitiveClass(clazz);
                    }

                    if (isArrayEl != null && isArrayEl.getAsBoolean()) {
                        JsonArray arrayEl = object.getAsJsonArray(ArrayElementsProperty);
                        Object array = Array.newInstance(clazz, arrayEl.size());

                        for (int i = 0; i < arrayEl.size(); i++) {
                            Object item = deserialize(arrayEl.get(i), clazz, context);

                            // Array.set unboxes each element when the array holds primitives.
                            Array.set(array, i, item);
                        }

                        return array;
                    } else if (isListEl != null && isListEl.getAsBoolean()) {
                        JsonArray arrayEl = object.getAsJsonArray(ArrayElementsProperty);
                        // newInstance needs a public no-argument constructor, which the classes
                        // chosen by adaptClazz have. Each element is rebuilt from its own tag.
                        Collection list = (Collection) clazz.newInstance();

                        for (int i = 0; i < arrayEl.size(); i++) {
                            list.add(deserialize(arrayEl.get(i), clazz, context));
                        }

                        return list;
                    } else if (isMapEl != null && isMapEl.getAsBoolean()) {
                        Map map = (Map) clazz.newInstance();
                        JsonArray entriesEl = object.get(MapEntriesProperty).getAsJsonArray();

                        for (int i = 0; i < entriesEl.size(); i++) {
                            JsonObject entryEl = entriesEl.get(i).getAsJsonObject();

                            // Keys and values are each rebuilt from their own class tags, so a key
                            // may be any type serialize can write.
                            map.put(deserialize(entryEl.get(KeyProperty), clazz, context), deserialize(entryEl.get(ValueProperty), clazz, context));
                        }

                        return map;
                    }

                    if (Primitives.isWrapperType(clazz)) {
                        JsonPrimitive jsonPrimitive = object.get(ValueProperty).getAsJsonPrimitive();

                        if (clazz == Boolean.class) {
                            return jsonPrimitive.getAsBoolean();
                        }

                        if (clazz == Byte.class) {
                            return jsonPrimitive.getAsByte();
                        }

                        if (clazz == Character.class) {
                            return jsonPrimitive.getAsCharacter();
                        }

                        if (clazz == Double.class) {
                            return jsonPrimitive.getAsDouble();
                        }

                        if (clazz == Float.class) {
                            return jsonPrimitive.getAsFloat();
                        }

                        if (clazz == Integer.class) {
                            return jsonPrimitive.getAsInt();
                        }

                        if (clazz == Long.class) {
                            return jsonPrimitive.getAsLong();
                        }

                        if (clazz == Short.class) {
                            return jsonPrimitive.getAsShort();
                        }

                        return null;
                    } else if (clazz == String.class) {
                        return object.get(ValueProperty).getAsString();
                    } else if (clazz == BigDecimal.class) {
                        JsonPrimitive jsonPrimitive = object.get(ValueProperty).getAsJsonPrimitive();

                        return jsonPrimitive.getAsBigDecimal();
                    } else if (Date.class.isAssignableFrom(clazz)) {
                        JsonPrimitive jsonPrimitive = object.get(ValueProperty).getAsJsonPrimitive();
                        Date date = new Date();

                        date.setTime(jsonPrimitive.getAsLong());

                        return date;
                    } else if (clazz.isEnum()) {
                        // An unknown constant name throws IllegalArgumentException, which the
                        // catch below turns into a logged warning and a null result.
                        return Enum.valueOf(clazz, object.get(ValueProperty).getAsString());
                    } else if (URL.class.isAssignableFrom(clazz)) {
                        JsonPrimitive jsonPrimitive = object.get(ValueProperty).getAsJsonPrimitive();

                        return new URL(jsonPrimitive.getAsString());
                    } else if (URI.class.isAssignableFrom(clazz)) {
                        JsonPrimitive jsonPrimitive = object.get(ValueProperty).getAsJsonPrimitive();

                        return URI.create(jsonPrimitive.getAsString());
                    } else if (LocalDateTime.class.isAssignableFrom(clazz)) {
                        JsonPrimitive jsonPrimitive = object.get(ValueProperty).getAsJsonPrimitive();

                        return LocalDateTime.parse(jsonPrimitive.getAsString());
                    } else if (ZonedDateTime.class.isAssignableFrom(clazz)) {
                        JsonPrimitive jsonPrimitive = object.get(ValueProperty).getAsJsonPrimitive();

                        return ZonedDateTime.parse(jsonPrimitive.getAsString());
                    } else if (Instant.class.isAssignableFrom(clazz)) {
                        JsonPrimitive jsonPrimitive = object.get(ValueProperty).getAsJsonPrimitive();

                        return Instant.parse(jsonPrimitive.getAsString());
                    } else if (UUID.class.isAssignableFrom(clazz)) {
                        JsonPrimitive jsonPrimitive = object.get(ValueProperty).getAsJsonPrimitive();

                        return UUID.fromString(jsonPrimitive.getAsString());
                    } else if (Pair.class.isAssignableFrom(clazz)) {
                        // The ".value" holds the tagged Object[] written from Tuple.toArray, so
                        // only its first two elements are used here.
                        Object[] obj = (Object[]) deserialize(object.get(ValueProperty), Object.class, context);

                        return new Pair(obj[0], obj[1]);
                    } else if (Triple.class.isAssignableFrom(clazz)) {
                        Object[] obj = (Object[]) deserialize(object.get(ValueProperty), Object.class, context);

                        return Triple.of(obj[0], obj[1], obj[2]);
                    } else if (Tuple.class.isAssignableFrom(clazz)) {
                        Object[] obj = (Object[]) deserialize(object.get(ValueProperty), Object.class, context);

                        return new Tuple(obj);
                    } else if (EnumSet.class.isAssignableFrom(clazz)) {
                        JsonElement entriesEl = object.get(ArrayElementsProperty);
                        // Decoding the untagged element array gives an Object[] of enum constants.
                        Object[] items = (Object[]) deserialize(entriesEl, clazz, context);
                        EnumSet enumSet;

                        // EnumSet.of needs at least one element, so the first item is passed apart
                        // from the rest; for example, [A,B,C] becomes of(A, [B,C]). With no items,
                        // the enum type recorded under ".value" builds an empty set, or null if no
                        // type was recorded.
                        if (items.length == 1) {
                            enumSet = EnumSet.of((Enum) items[0]);
                        } else if (items.length > 1) {
                            Enum[] restItems = new Enum[items.length - 1];

                            for (int i = 0; i < restItems.length; i++) {
                                restItems[i] = (Enum) items[i + 1];
                            }

                            enumSet = EnumSet.of((Enum) items[0], restItems);
                        } else {
                            enumSet = object.has(ValueProperty) ? EnumSet.noneOf((Class) Class.forName(object.get(ValueProperty).getAsString())) : null;
                        }

                        return enumSet;
                    } else if (Class.class.isAssignableFrom(clazz)) {
                        JsonPrimitive jsonPrimitive = object.get(ValueProperty).getAsJsonPrimitive();

                        return Class.forName(jsonPrimitive.getAsString());
                    }

                    // Plain objects need a no-argument constructor, which may be private because
                    // it is made accessible. A class without one throws NoSuchMethodException, so
                    // the whole object reads back as null.
                    Constructor constructor = clazz.getDeclaredConstructor();

                    constructor.setAccessible(true);

                    Object obj = constructor.newInstance();

                    // Fields with no matching property keep the values the constructor gave them.
                    for (Map.Entry<String, JsonElement> property : object.entrySet()) {
                        if (property.getKey().startsWith(PropertyPrefix)) {
                            continue;
                        }

                        Field field = typeManager.getField(clazz, property.getKey());

                        if (field == null) {
                            logger.debug("Property '" + property.getKey() + "' is ignored as it cannot be accessed or does not exist");
                            continue;
                        }

                        field.setAccessible(true);
                        // Values are rebuilt from their own tags, so a boxed Integer can be set on
                        // an int field, since Field.set unboxes it.
                        field.set(obj, deserialize(property.getValue(), Object.class, context));
                    }

                    return obj;
                } catch (Exception e) {
                    logger.warn("Failed to parse JSON '" + json.toString() + "'", e);
                }
            }
        }

        return null;
    }

    /**
     * Consumes tokens from the reader. An array is reported as Object[], an object as the class
     * named by its tags, and any other leading token as null.
     */
    public Class<?> findObjectClass(JsonReader reader) throws Exception {
        reader.setLenient(true);

        switch (reader.peek()) {
            case BEGIN_ARRAY:
                return Object[].class;
            case BEGIN_OBJECT:
                return findClassNameInObj(reader);
        }

        return null;
    }

    /**
     * Reads only the top level of the object, skipping the values of other properties. Property
     * names are matched without regard to case.
     */
    private Class<?> findClassNameInObj(JsonReader reader) throws Exception {
        reader.beginObject();

        boolean isArray = false;
        boolean isPrimitive = false;
        String className = null;

        while (reader.peek() != JsonToken.END_DOCUMENT && reader.peek() != JsonToken.END_OBJECT) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT || reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.skipValue();
            }

            if (reader.peek() == JsonToken.NAME) {
                String name = reader.nextName();

                if (ClassProperty.equalsIgnoreCase(name)) {
                    className = reader.nextString();
                } else if (IsArrayProperty.equalsIgnoreCase(name)) {
                    isArray = reader.nextBoolean();
                } else if (IsPrimitiveProperty.equalsIgnoreCase(name)) {
                    isPrimitive = reader.nextBoolean();
                } else {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }

        Class clazz = null;

        if (className != null) {
            clazz = Class.forName(className);

            if (isPrimitive) {
                clazz = Types.getPrimitiveClass(clazz);
            }

            // Rebuilds the array type that serialize recorded by component. For example, Integer
            // with both flags gives int[], while String with only the array flag gives the JVM
            // name "[Ljava.lang.String;".
            if (isArray) {
                if (isPrimitive) {
                    clazz = Types.getPrimitiveArrayClass(clazz);
                } else {
                    clazz = Class.forName("[L" + clazz.getName() + ";");
                }
            }
        }

        return clazz;
    }

    private void skipObject(JsonReader reader) throws IOException {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            return;
        }

        while (reader.peek() != JsonToken.END_DOCUMENT && reader.peek() != JsonToken.END_OBJECT) {
            reader.skipValue();
        }
    }
}
