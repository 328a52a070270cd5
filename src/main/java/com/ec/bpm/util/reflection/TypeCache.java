package com.ec.bpm.util.reflection;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-class lookup tables keyed by simple member name. A miss returns null rather than an empty
 * result, so callers can tell a type that was never cached from one cached with no members.
 */
public class TypeCache
{
    /**
     * Inner maps are LinkedHashMaps, so members come back in the order they were first put.
     */
    private Map<Class, Map<String, Field>> fields = new HashMap<>();
    private Map<Class, Map<String, Method>> methods = new HashMap<>();
    private Map<Class, Map<String, Annotation[]>> annotations = new HashMap<>();
    /**
     * Every member put, overloads and hidden fields included; the name maps keep one per name.
     */
    private Map<Class, Collection<Field>> allFields = new HashMap<>();
    private Map<Class, Collection<Method>> allMethods = new HashMap<>();

    public Collection<Method> getMethods(Class clazz)
    {
        if (methods.containsKey(clazz)) {
            // Returns the cached list of all methods put, not a copy.
            return allMethods.get(clazz);
        }

        return null;
    }

    public Collection<Field> getFields(Class clazz)
    {
        if (fields.containsKey(clazz)) {
            return allFields.get(clazz);
        }

        return null;
    }

    public boolean hasAnnotationType(Class type, Class<? extends Annotation> annotationType)
    {
        // Annotation entries are keyed by the annotation class's name, not by the Class object.
        return annotations.containsKey(type) && annotations.get(type).containsKey(annotationType.getName());
    }

    public boolean hasFields(Class type)
    {
        return fields.containsKey(type);
    }

    public boolean hasMethods(Class type)
    {
        return methods.containsKey(type);
    }

    public Annotation[] getAnnotation(Class type, Class<? extends Annotation> clazz)
    {
        if (annotations.containsKey(type)) {
            return annotations.get(type).get(clazz.getName());
        }

        return null;
    }

    public Field getField(Class type, String fieldName)
    {
        if (fields.containsKey(type)) {
            return fields.get(type).get(fieldName);
        }

        return null;
    }

    public Method getMethod(Class type, String methodName)
    {
        if (methods.containsKey(type)) {
            return methods.get(type).get(methodName);
        }

        return null;
    }

    public void putAnnotation(Class type, Class<? extends Annotation> key, Annotation[] annotation)
    {
        Map<String, Annotation[]> cached = getOrCreateAnnotationCache(type);
        cached.put(key.getName(), annotation);
    }

    /**
     * An empty collection still registers the type, so hasFields becomes true and getFields
     * returns an empty list. For getField, the first field put with a name is kept, so a subclass
     * field, put before the superclass's, wins over the one it hides; getFields keeps them all.
     */
    public void putField(Class type, Collection<Field> fields)
    {
        Map<String, Field> cachedFields = getOrCreateFieldCache(type);
        allFields.computeIfAbsent(type, t -> new ArrayList<>()).addAll(fields);
        for (Field f : fields) {
            cachedFields.putIfAbsent(f.getName(), f);
        }
    }

    /**
     * getMethod finds one method per name, whichever was put last, while getMethods keeps every
     * overload.
     */
    public void putMethod(Class type, Collection<Method> methods)
    {
        Map<String, Method> cachedMethods = getOrCreateMethodCache(type);
        allMethods.computeIfAbsent(type, t -> new ArrayList<>()).addAll(methods);
        for (Method m : methods) {
            cachedMethods.put(m.getName(), m);
        }
    }

    public void clear(Class type)
    {
        fields.remove(type);
        methods.remove(type);
        allFields.remove(type);
        allMethods.remove(type);
    }

    public void clear()
    {
        fields.clear();
        methods.clear();
        allFields.clear();
        allMethods.clear();
    }

    private Map<String, Annotation[]> getOrCreateAnnotationCache(Class type)
    {
        Map<String, Annotation[]> cache = annotations.get(type);
        if (cache == null) {
            cache = new LinkedHashMap<>();
            annotations.put(type, cache);
        }
        return cache;
    }

    private Map<String, Field> getOrCreateFieldCache(Class type)
    {
        Map<String, Field> cache = fields.get(type);
        if (cache == null) {
            cache = new LinkedHashMap<>();
            fields.put(type, cache);
        }
        return cache;
    }

    private Map<String, Method> getOrCreateMethodCache(Class type)
    {
        Map<String, Method> cache = methods.get(type);
        if (cache == null) {
            cache = new LinkedHashMap<>();
            methods.put(type, cache);
        }
        return cache;
    }
}
