/*
 * Static reflection helpers. They provide tables pairing the eight primitive types with their
 * wrappers and array classes, resolution of the type arguments a class supplies to a generic
 * superclass or interface, and loading, constructor lookup and instantiation that rethrow checked
 * failures as RuntimeException naming the class. getTypeArguments checks assignability, then picks
 * a superclass walk or an interface walk; getTypeArgument builds on it and follows type variables
 * back to the binding seen from the starting class. The instantiation overloads funnel into
 * getConstructor and newInstance(Constructor, Object...).
 */
package com.ec.bpm.util.reflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Types {

    public final static Class ObjectClass = Object.class;
    public final static Class StringClass = String.class;

    /**
     * Each table holds exactly the eight primitives, void excluded, so any other key, such as
     * void.class or String.class, yields null from the getters below.
     */
    public final static Map<Class<?>, Class<?>> primitiveArrayClasses;
    public final static Map<Class<?>, Class<?>> primitiveToWrapperMapping;
    public final static Map<Class<?>, Class<?>> wrapperToPrimitiveMapping;

    static {
        primitiveArrayClasses = new HashMap<>(8);
        primitiveArrayClasses.put(Boolean.TYPE, boolean[].class);
        primitiveArrayClasses.put(Byte.TYPE, byte[].class);
        primitiveArrayClasses.put(Short.TYPE, short[].class);
        primitiveArrayClasses.put(Character.TYPE, char[].class);
        primitiveArrayClasses.put(Integer.TYPE, int[].class);
        primitiveArrayClasses.put(Long.TYPE, long[].class);
        primitiveArrayClasses.put(Float.TYPE, float[].class);
        primitiveArrayClasses.put(Double.TYPE, double[].class);

        primitiveToWrapperMapping = new HashMap<>(8);
        primitiveToWrapperMapping.put(Boolean.TYPE, Boolean.class);
        primitiveToWrapperMapping.put(Byte.TYPE, Byte.class);
        primitiveToWrapperMapping.put(Short.TYPE, Short.class);
        primitiveToWrapperMapping.put(Character.TYPE, Character.class);
        primitiveToWrapperMapping.put(Integer.TYPE, Integer.class);
        primitiveToWrapperMapping.put(Long.TYPE, Long.class);
        primitiveToWrapperMapping.put(Float.TYPE, Float.class);
        primitiveToWrapperMapping.put(Double.TYPE, Double.class);

        wrapperToPrimitiveMapping = new HashMap<>(8);
        wrapperToPrimitiveMapping.put(Boolean.class, Boolean.TYPE);
        wrapperToPrimitiveMapping.put(Byte.class, Byte.TYPE);
        wrapperToPrimitiveMapping.put(Short.class, Short.TYPE);
        wrapperToPrimitiveMapping.put(Character.class, Character.TYPE);
        wrapperToPrimitiveMapping.put(Integer.class, Integer.TYPE);
        wrapperToPrimitiveMapping.put(Long.class, Long.TYPE);
        wrapperToPrimitiveMapping.put(Float.class, Float.TYPE);
        wrapperToPrimitiveMapping.put(Double.class, Double.TYPE);
    }

    public static Type[] getTypeArguments(Class<?> clazz, Class<?> genericSuperclass) {
        // A class equal to the target passes this check but is then rejected by both walks, since
        // arguments are only read from a declaration naming the target.
        if (!genericSuperclass.isAssignableFrom(clazz))
            throw new IllegalArgumentException(String.format("Class \"%s\" does not extend or implement type \"%s\".", clazz.getName(), genericSuperclass.getName()));

        if (genericSuperclass.isInterface())
            return getTypeArguments_Interface(clazz, genericSuperclass);
        else
            return getTypeArguments_Class(clazz, genericSuperclass);
    }

    public static Class getPrimitiveClass(Class wrapperClazz)
    {
        return wrapperToPrimitiveMapping.get(wrapperClazz);
    }

    public static Class getWrapperClass(Class clazz)
    {
        return primitiveToWrapperMapping.get(clazz);
    }

    public static Class getPrimitiveArrayClass(Class clazz)
    {
        return primitiveArrayClasses.get(clazz);
    }

    private static Type[] getTypeArguments_Class(Class<?> clazz, Class<?> genericSuperclass) {
        ParameterizedType foundType = null;

        Class superclass = clazz;
        // Climbs from clazz toward Object, reading at each level the generic form of its extends
        // clause, and stops at the first whose raw type is the target. Example: for C extends
        // B<String>, the first step sees B<String> and returns [String]; a class extending raw B
        // finds only a plain Class there and ends in the exception.
        while (true) {
            if (foundType != null || superclass == null) break;

            Type superclassType = superclass.getGenericSuperclass();
            if (superclassType != null && superclassType instanceof ParameterizedType) {
                ParameterizedType t = (ParameterizedType)superclassType;
                if (t.getRawType() == genericSuperclass) {
                    foundType = t;
                }
            }

            superclass = superclass.getSuperclass();
        }

        if (foundType == null)
            throw new IllegalArgumentException(String.format("Class \"%s\" does not derived from type \"%s\".", clazz.getName(), genericSuperclass.getName()));

        return foundType.getActualTypeArguments();
    }

    private static Type[] getTypeArguments_Interface(Class<?> clazz, Class<?> genericSuperclass) {
        ParameterizedType foundType = null;

        Class superclass = clazz;
        while (true) {
            if (foundType != null || superclass == null || ObjectClass.equals(superclass)) break;

            Type[] superclassTypes = superclass.getGenericInterfaces();

            if (superclassTypes.length > 0) {
                // When no interface leads to the target, the walk goes on with the superclass.
                Class<?> next = superclass.getSuperclass();
                // Among the declared interfaces, a parameterized use of the target ends the walk;
                // otherwise the first interface that extends the target is followed instead of the
                // superclass. Example: for C implements Sub<String> with Sub<X> extends I<X>, C
                // leads to Sub, Sub declares I<X>, and [X] is returned as written there;
                // getTypeArgument maps X back to String.
                for(Type t : superclassTypes) {
                    // A generic interface is compared through its raw class.
                    Class<?> raw = (Class<?>) (t instanceof ParameterizedType ? ((ParameterizedType)t).getRawType() : t);
                    if(t instanceof ParameterizedType && raw == genericSuperclass) {
                        foundType = (ParameterizedType)t;
                        break;
                    } else if (genericSuperclass.isAssignableFrom(raw)) {
                        next = raw;
                        break;
                    }
                }
                superclass = next;
            } else {
                if (superclass.equals(genericSuperclass)) {
                    break;
                } else if (genericSuperclass.isAssignableFrom(superclass.getSuperclass())) {
                    superclass = superclass.getSuperclass();
                } else {
                    for(Class<?> i : superclass.getInterfaces()) {
                        if (genericSuperclass.isAssignableFrom(i))
                            superclass = i;
                    }
                }
            }
        }

        if (foundType == null)
            throw new IllegalArgumentException(String.format("Class \"%s\" does not implement interface \"%s\".", clazz.getName(), genericSuperclass.getName()));

        return foundType.getActualTypeArguments();
    }

    public static Class getTypeArgument(Class<?> clazz, Class<?> genericSuperclass, int position) {
        // position must be within the argument count. A type variable of a class between clazz and
        // the target (B<T> implements I<T>, C extends B<Integer>) is resolved where clazz binds it;
        // a parameterized argument fails the cast.
        Type argument = getTypeArguments(clazz, genericSuperclass)[position];
        // Only a type variable declared by a class is followed. Its index in that class's own
        // parameter list is looked up, and the recursion asks what clazz binds at that index,
        // repeating until a class is reached.
        if (argument instanceof TypeVariable && ((TypeVariable<?>) argument).getGenericDeclaration() instanceof Class) {
            Class<?> declaring = (Class<?>) ((TypeVariable<?>) argument).getGenericDeclaration();
            if (declaring != clazz)
                return getTypeArgument(clazz, declaring, Arrays.asList(declaring.getTypeParameters()).indexOf(argument));
        }
        return (Class) argument;
    }

    public static Class getClass(String name)
    {
        try {
            // The one-argument form loads and initializes the class through the class loader of
            // Types.
            return Class.forName(name);

        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Cannot find class for name '" + name + "'", e);
        }
    }

    public static <T> T newInstance(Class<? extends T> clazz)
    {
        try {
            // Needs an accessible no-argument constructor; any failure, including an exception the
            // constructor throws, is rethrown as RuntimeException naming the class.
            return clazz.newInstance();

        } catch (Exception e) {
            throw new RuntimeException("Failed to create new instance from class '" + clazz.getName() + "'", e);
        }
    }

    public static <T> T newInstance(Class<? extends T> clazz, Class arg1Type, Object arg1)
    {
        // Argument types are given separately so that a null argument still selects a constructor;
        // they must match the declared parameter types exactly.
        return newInstance(clazz, new Class[] { arg1Type }, new Object[] { arg1 });
    }

    public static <T> T newInstance(Class<? extends T> clazz, Class arg1Type, Object arg1, Class arg2Type, Object arg2)
    {
        return newInstance(clazz, new Class[] { arg1Type, arg2Type }, new Object[] { arg1, arg2 });
    }

    public static <T> T newInstance(Class<? extends T> clazz, Class[] argTypes, Object[] args)
    {
        Constructor constructor = getConstructor(clazz, argTypes);
        return newInstance(constructor, args);
    }

    public static <T> T newInstance(Constructor constructor, Object... args)
    {
        try {
            // An InvocationTargetException from the constructor, or an argument count or type
            // mismatch, ends here; the original exception stays reachable as the cause.
            return (T) constructor.newInstance(args);

        } catch (Exception e) {
            throw new RuntimeException("Failed to create new instance from class '" + constructor.getDeclaringClass().getName()
                    + "' via constructor '" + constructor.toString() + "'", e);
        }
    }

    public static <T> Constructor<T> getConstructor(Class<? extends T> clazz, Class arg1Type)
    {
        return getConstructor(clazz, new Class[] { arg1Type } );
    }

    public static <T> Constructor<T> getConstructor(Class<? extends T> clazz, Class arg1Type, Class arg2Type)
    {
        return getConstructor(clazz, new Class[] { arg1Type, arg2Type } );
    }

    public static <T> Constructor<T> getConstructor(Class<? extends T> clazz, Class[] argTypes)
    {
        Constructor constructor = null;
        try {
            // Only public constructors declared by clazz with exactly these parameter types are
            // found; a missing one becomes a RuntimeException.
            constructor = clazz.getConstructor(argTypes);
            return constructor;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Cannot find constructor with argument types " + argTypes);
        }
     }
}
