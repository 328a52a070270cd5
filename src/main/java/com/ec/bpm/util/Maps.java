/*
 * Static helpers for java.util.Map: null and empty checks, merging, converting keys or values to
 * strings, filtering and re-prefixing keys, shallow or nested equality, bulk key insertion, typed
 * reads with a fallback, and building maps from alternating key and value varargs. Most methods
 * read or write maps the caller owns, while the builders and converters return fresh HashMap or
 * LinkedHashMap instances.
 */
package com.ec.bpm.util;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Maps {

    public static boolean isNullOrEmpty(Map  map) {
        return map == null || map.isEmpty();
    }


    private Maps() {}

    /**
     * Mutates and returns the first map. On shared keys the value from with wins, and a null with
     * leaves the map unchanged.
     */
    public static <TKey,TValue> Map<TKey,TValue> join(Map<TKey,TValue> map, Map with) {
        Guard.argNotNull("map", map);

        if(with != null) {
            map.putAll(with);
        }

        return map;
    }

    public static <TKey,TValue> Map<TKey,TValue> emptyIfNull(Map<TKey,TValue> map) {
        if(map == null) {
            return java.util.Collections.emptyMap();
        } else {
            return map;
        }
    }

    /**
     * Keys go through Strings.toString, so distinct keys that render to the same text collapse
     * into one entry, and the later one in iteration order wins.
     */
    public static <TValue> Map<String,TValue> convertKeysToString(Map<?,? extends TValue> map) {
        Map<String,TValue> result = new HashMap<>();

        for(Map.Entry<?,? extends TValue> entry : map.entrySet()) {
            result.put(Strings.toString(entry.getKey()),entry.getValue());
        }

        return result;
    }

    public static Map<String,String> convertToStringMap(Map<?,?> map) {
        Map<String,String> result = new HashMap<>();

        for(Map.Entry<?,?> entry : map.entrySet()) {
            result.put(Strings.toString(entry.getKey()),Strings.safeToString(entry.getValue()));
        }

        return result;
    }

    /**
     * Keeps only keys that start with prefix; with keepPrefix false the prefix is cut off. For
     * example, prefix "db." turns "db.url" into "url", while "dburl" is skipped.
     */
    public static <TValue> Map<String,TValue> getEntriesWithPrefix(Map<String,? extends TValue> fromMap, String prefix, boolean keepPrefix) {
        Map<String,TValue> result = new HashMap<>();

        for(Object argNameObj : fromMap.keySet()) {
            String argName = (String) argNameObj;
            if(argName.startsWith(prefix)) {
                result.put(keepPrefix ? argName : argName.substring(prefix.length()),fromMap.get(argNameObj));
            }
        }

        return result;
    }

    public static Map<String,String> getEntriesStrWithPrefix(Map<String,?> fromMap, String prefix, boolean keepPrefix) {
        Map<String,String> result = new HashMap<>();

        for(Object argNameObj : fromMap.keySet()) {
            String argName = (String) argNameObj;
            if(argName.startsWith(prefix)) {
                result.put(keepPrefix ? argName : argName.substring(prefix.length()),Strings.toString(fromMap.get(argNameObj)));
            }
        }

        return result;
    }

    /**
     * Every key of fromMap is copied into toMap with prefix prepended, overwriting any entry of
     * the same name.
     */
    public static <TValue> void putEntriesWithPrefix(Map<String,? extends TValue> fromMap, Map<String,TValue> toMap, String prefix) {
        for(Object argNameObj : fromMap.keySet()) {
            String argName = prefix + (String) argNameObj;
            toMap.put(argName,fromMap.get(argNameObj));
        }
    }

    public static boolean equals(Map map1, Map map2) {
        return equals(map1, map2, false);
    }

    /**
     * Fast paths cover the same reference, a null side and differing sizes. In non-recursive mode
     * an AbstractMap defers to its own equals. Otherwise each key of map1 is checked against map2,
     * and with recursive set, values that are both maps get a nested comparison.
     */
    public static boolean equals(Map map1, Map map2, boolean recursive) {
        if (map1 == map2) {
            return true;
        }
        if (map1 == null || map2 == null) {
            return false;
        }
        if (map1.size() != map2.size()) {
            return false;
        }
        if(map1 instanceof AbstractMap && !recursive) {
            return map1.equals(map2);
        }
        if(map2 instanceof AbstractMap && !recursive) {
            return map2.equals(map1);
        }

        for (Object key : map1.keySet()) {
            Object value1 = map1.get(key);
            Object value2 = map2.get(key);
            // The containsKey test tells a key mapped to null from an absent key, since get
            // returns null for both.
            if(!ObjectHelper.equals(value1,value2) || !map2.containsKey(key)) {
                boolean notEqualItemFound = true;
                
                // This is reached only when the plain comparison failed, so nested maps that
                // ObjectHelper.equals rejects still get a deep comparison.
                if(recursive && value1 instanceof Map && value2 instanceof Map) {
                    notEqualItemFound = !equals((Map) value1, (Map) value2, true);
                }

                if(notEqualItemFound) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Every key gets the same defaultValue, overwriting what was already mapped.
     */
    public static <TKey,TValue> void putKeys(Map<TKey,TValue> map, TValue defaultValue, TKey... keys) {
        Guard.argNotNull("keys", keys);
        Guard.argNotNull("map",map);


        for (TKey key : keys) {
            map.put(key, defaultValue);
        }
    }

    public static <TKey,TValue> void putKeys(Map<TKey,TValue> map, TValue defaultValue, Iterable<TKey> keys) {
        Guard.argNotNull("keys", keys);
        Guard.argNotNull("map",map);


        for (TKey key : keys) {
            map.put(key, defaultValue);
        }
    }

    public static <TKey,TValue> void insertMissingKeys(Map<TKey,TValue> map, TKey... keys) {
        insertMissingKeys(map, null, keys);
    }

    /**
     * Adds only the keys the map lacks and leaves present entries untouched. For example, {a=1}
     * with keys a and b and default 0 becomes {a=1, b=0}.
     */
    public static <TKey,TValue> void insertMissingKeys(Map<TKey,TValue> map, TValue defaultValue, Iterable<TKey> keys) {
        Guard.argNotNull("keys", keys);
        Guard.argNotNull("map",map);

        if(map.size() == 0) {
            putKeys(map, defaultValue, keys);
        }

        for (TKey key : keys) {
            if (!map.containsKey(key)) {
                map.put(key, defaultValue);
            }
        }
    }

    public static <TKey,TValue> void insertMissingKeys(Map<TKey,TValue> map, TValue defaultValue, TKey... keys) {
        Guard.argNotNull("keys", keys);
        Guard.argNotNull("map",map);

        if(map.size() == 0) {
            putKeys(map, defaultValue, keys);
        }

        for (TKey key : keys) {
            if (!map.containsKey(key)) {
                map.put(key, defaultValue);
            }
        }
    }


    /**
     * An Integer value is returned as is; any other non-null value is parsed from its
     * Strings.toString form. A missing key, a null value or unparsable text yields defaultValue,
     * so "12" gives 12 and "x" gives the default.
     */
    public static <TKey> Integer getInteger(Map<TKey, ?> map, TKey key, Integer defaultValue) {
        Guard.argNotNull("map", map);
        Guard.argNotNull("key", key);


        Integer result = defaultValue;
        Object resultObj = map.get(key);

        if (resultObj instanceof Integer) {
            result = (Integer) resultObj;
        } else if(resultObj != null) {
            String resultStr = Strings.toString(resultObj);
            try {
                result = Integer.parseInt(resultStr);
            } catch (Exception ignored) { }
        }

        return result;
    }

    /**
     * A non-Boolean value goes through Boolean.parseBoolean, which yields true only for "true" in
     * any case. So "yes" reads as false rather than as defaultValue, and only a missing key or
     * null value gives the default.
     */
    public static <TKey> Boolean getBoolean(Map<TKey, ?> map, TKey key, Boolean defaultValue) {
        Guard.argNotNull("map", map);
        Guard.argNotNull("key", key);


        Boolean result = defaultValue;
        Object resultObj = map.get(key);

        if (resultObj instanceof Boolean) {
            result = (Boolean) resultObj;
        } else if(resultObj != null) {
            String resultStr = Strings.toString(resultObj);
            try {
                result = Boolean.parseBoolean(resultStr);
            } catch (Exception ignored) { }
        }

        return result;
    }

    /**
     * Arguments are read as key, value, key, value. An odd count gives the last key a null value,
     * so build("a", 1, "b") yields {a=1, b=null}. Capacity is sized to about half the argument
     * count.
     */
    public static <K,T> Map<K, T> build(Object... entries) {
        if(entries.length == 0) {
            return new HashMap<>(0);
        } else if(entries.length == 2) {
            HashMap<K,T> newMap = new HashMap<>(1);
            newMap.put((K) entries[0], (T) entries[1]);
            return newMap;
        } else {
            Map<K,T> m = new HashMap<>(entries.length / 2 + 1);
            build(m, entries);
            return m;
        }

    }

    /**
     * Uses a LinkedHashMap, so keys keep their argument order.
     */
    public static <K,T> LinkedHashMap<K,T> buildOrdered(Object... entries) {
        if(entries.length == 0) {
            return new LinkedHashMap<>();
        } else  {
            LinkedHashMap<K,T> m = new LinkedHashMap<>();
            build(m, entries);
            return m;
        }

    }

    private static <K,T> void build(Map<K,T> map, Object... entries) {
        for (int i = 0; i < entries.length; i += 2) {
            map.put((K)entries[i],entries.length == i + 1 ? null : (T)entries[i + 1]);
        }
    }

    /**
     * Zero or two arguments return Collections.EMPTY_MAP or a singleton map, and neither accepts
     * puts. Other counts build a HashMap with keys passed through Strings.toString.
     */
    public static <T> Map<String, T> toStringKeyedMap(T... entries) {
        if(entries.length == 0) {
            return java.util.Collections.EMPTY_MAP;
        } else if(entries.length == 2) {
            return java.util.Collections.singletonMap((String) entries[0], entries[1]);
        } else {
            Map<String, T> m = new HashMap<>(entries.length / 2 + 1);
            for (int i = 0; i < entries.length; i += 2) {
                m.put(Strings.toString(entries[i]), entries.length == i + 1 ? null : entries[i + 1]);
            }
            return m;
        }
    }

}
