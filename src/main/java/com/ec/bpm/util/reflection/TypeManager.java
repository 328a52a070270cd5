/*
 * Looks up a class's fields, methods and annotations by reflection and memoizes them per type in a
 * TypeCache. On a miss, each lookup walks the class and its superclass chain, stores the result,
 * and then answers from the cache. Name lookups therefore depend on the type's members having been
 * put first. Getter and setter lookups try the bare attribute name, then verb-prefixed names.
 */
package com.ec.bpm.util.reflection;

import com.ec.bpm.util.Guard;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.WordUtils;

public class TypeManager
{
    private static final String[] getMethodVerbs = {"is", "get", "has"};
    private static final String[] setMethodVerbs = {"set"};

    private static final TypeManager Default = new TypeManager();

    private TypeCache cache;

    public static TypeManager getDefault()
    {
        return Default;
    }

    public TypeManager(TypeCache cache)
    {
        Guard.argNotNull("cache", cache);
        this.cache = cache;
    }

    public TypeManager()
    {
        this.cache = new TypeCache();
    }

    public Collection<Field> getAllFields(Class type)
    {
        Collection<Field> fields = cache.getFields(type);
        if (fields == null) {
            // Only a miss walks the hierarchy. Later calls see the cached list of every field.
            fields = getAllFieldsRec(type);
            cache.putField(type, fields);
        }
        return fields;
    }

    public Field getField(Class type, String field)
    {
        // The name map is filled only through getAllFields, so a type not looked up yet is loaded
        // first; otherwise getField would return null for every name.
        if (!cache.hasFields(type)) {
            getAllFields(type);
        }
        return cache.getField(type, field);
    }

    public <T extends Annotation> Collection<T> getAnnotations(Class type, Class<T> annotationType)
    {
        // Results are cached per pair of type and annotation type, and an empty array is cached
        // too, so a type lacking the annotation is not searched again.
        if (!cache.hasAnnotationType(type, annotationType)) {
            Annotation[] annotationRec = getAnnotationRec(type, annotationType);
            cache.putAnnotation(type, annotationType, annotationRec);
        }

        // The list is a fixed-size view over the cached array.
        return (Collection<T>) Arrays.asList(cache.getAnnotation(type, annotationType));
    }

    public Collection<Method> getAllMethods(Class type)
    {
        Collection<Method> methods = cache.getMethods(type);
        if (methods == null) {
            methods = getAllMethodsRec(type);
            cache.putMethod(type, methods);
        }
        return methods;
    }

    public Method getMethod(Class type, String methodName, Class<?>... argTypes)
    {
        Collection<Method> allMethods = getAllMethods(type);

        // Scans every declared method of the type and its superclasses in walk order, subclass
        // first, so an override is matched before the method it overrides. Parameter types must
        // equal argTypes exactly, with no widening or boxing, and an empty argTypes matches only a
        // no-parameter method.
        for (Method m : allMethods) {
            if (!m.getName().equals(methodName)) continue;

            if (Arrays.equals(argTypes, m.getParameterTypes())) {
                return m;
            }
        }

        return null;
    }

    public Method findGetMethod(Class type, String attributeName)
    {
        if (!cache.hasMethods(type)) {
            getAllMethods(type);
        }


        Method method = cache.getMethod(type, attributeName);

        if (method == null) {

            // For attribute "active" the names tried are active, isActive, getActive and
            // hasActive, and the first found is returned.
            String newAttributeName = WordUtils.capitalize(attributeName);

            for (String verb : getMethodVerbs) {
                method = cache.getMethod(type, verb + newAttributeName);
                if (method != null) return method;
            }

            return method;
        }

        return method;
    }


    public Method findSetMethod(Class type, String attributeName)
    {
        if (!cache.hasMethods(type)) {
            getAllMethods(type);
        }


        // Same order as findGetMethod with the single verb set, so "name" then "setName";
        // parameter count and types are not checked.
        Method method = cache.getMethod(type, attributeName);

        if (method == null) {

            String newAttributeName = WordUtils.capitalize(attributeName);

            for (String verb : setMethodVerbs) {
                method = cache.getMethod(type, verb + newAttributeName);
                if (method != null) return method;
            }

            return method;
        }

        return method;
    }

    private Annotation[] getAnnotationRec(Class type, Class<? extends Annotation> annotationType)
    {
        if (type != null) {
            return type.getAnnotationsByType(annotationType);
        }

        return new Annotation[0];
    }

    private Collection<Field> getAllFieldsRec(Class type)
    {
        List<Field> list = new LinkedList<>();

        Class clazz = type;

        // Collects the declared fields of every class from type up to Object, private and static
        // ones included, with the subclass's first; interfaces reached only through implements are
        // not visited.
        while (clazz != null) {
            for (Field f : clazz.getDeclaredFields()) {
                list.add(f);
            }
            clazz = clazz.getSuperclass();
        }

        return list;
    }

    private Collection<Method> getAllMethodsRec(Class type)
    {
        List<Method> list = new LinkedList<>();

        Class clazz = type;

        // Same walk for methods, so a superclass method stays in the list beside its override.
        while (clazz != null) {
            for (Method m : clazz.getDeclaredMethods()) {
                list.add(m);
            }
            clazz = clazz.getSuperclass();
        }

        return list;
    }
}
