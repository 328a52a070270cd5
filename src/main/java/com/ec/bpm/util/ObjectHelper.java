package com.ec.bpm.util;

import com.ec.bpm.util.model.INamed;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * This helper contains common used method for class Object.
 */
public final class ObjectHelper {

    /**
     * Types are matched by class name, not by Class identity. This list holds both the wrapper
     * names and the primitive names, for example "java.lang.Integer" and "int".
     */
    private static final List<String> primitiveTypeNames = new ArrayList<>();

    /**
     * Leaves out String, and also Character and char, so isPrimitiveNonString is false for those
     * three.
     */
    private static final List<String> primitiveNonStringTypeNames;

    static {
        primitiveTypeNames.add(String.class.getName());
        primitiveTypeNames.add(Byte.class.getName());
        primitiveTypeNames.add(Short.class.getName());
        primitiveTypeNames.add(Integer.class.getName());
        primitiveTypeNames.add(Long.class.getName());
        primitiveTypeNames.add(Float.class.getName());
        primitiveTypeNames.add(Double.class.getName());
        primitiveTypeNames.add(Boolean.class.getName());
        primitiveTypeNames.add(Character.class.getName());
        primitiveTypeNames.add(byte.class.getName());
        primitiveTypeNames.add(short.class.getName());
        primitiveTypeNames.add(int.class.getName());
        primitiveTypeNames.add(long.class.getName());
        primitiveTypeNames.add(float.class.getName());
        primitiveTypeNames.add(double.class.getName());
        primitiveTypeNames.add(boolean.class.getName());
        primitiveTypeNames.add(char.class.getName());

        primitiveNonStringTypeNames = new ArrayList<>();
        primitiveNonStringTypeNames.add(Byte.class.getName());
        primitiveNonStringTypeNames.add(Short.class.getName());
        primitiveNonStringTypeNames.add(Integer.class.getName());
        primitiveNonStringTypeNames.add(Long.class.getName());
        primitiveNonStringTypeNames.add(Float.class.getName());
        primitiveNonStringTypeNames.add(Double.class.getName());
        primitiveNonStringTypeNames.add(Boolean.class.getName());
        primitiveNonStringTypeNames.add(byte.class.getName());
        primitiveNonStringTypeNames.add(short.class.getName());
        primitiveNonStringTypeNames.add(int.class.getName());
        primitiveNonStringTypeNames.add(long.class.getName());
        primitiveNonStringTypeNames.add(float.class.getName());
        primitiveNonStringTypeNames.add(double.class.getName());
        primitiveNonStringTypeNames.add(boolean.class.getName());
    }

    /** Checks if the given type is a built in primitive type. */
    public static boolean isBuiltInPrimitiveType(Class clazz) {
        // A null clazz throws NullPointerException here. Any class whose name equals an entry
        // matches, whatever its class loader.
        return primitiveTypeNames.contains(clazz.getName());
    }

    /** Checks if the given type is a built in primitive but not string type. */
    public static boolean isPrimitiveNonString(Class clazz) {
        return primitiveNonStringTypeNames.contains(clazz.getName());
    }

    /** Parses the value string for the given primitive class Type, returning the default value if parsing fails or yields null. */
    public static Object parsePrimitive(Class clazz, String str, Object defaultValue) {
        Guard.argNotNull("clazz", clazz);

        Object result = null;

        // Every exception from the strict overload is swallowed, including NumberFormatException
        // and the IllegalArgumentException for unsupported types. All of them yield defaultValue.
        try {
            result = parsePrimitive(clazz, str);
        } catch (Exception e) {
        }

        // A null or empty str also ends here with defaultValue, because the strict overload
        // returns null for it.
        if (result == null)
            return defaultValue;
        else
            return result;
    }

    /** Parses the value string for the given primitive class Type if the type is a built in primitive type, othwise throws an exception. */
    public static Object parsePrimitive(Class clazz, String str) {
        Guard.argNotNull("clazz", clazz);

        // Runs before the type check, so a null or empty str returns null even for an unsupported
        // class instead of throwing.
        if (Strings.isNullOrEmpty(str))
            return null;

        if (isBuiltInPrimitiveType(clazz)) {
            // Each branch compares identity against both the wrapper class and its primitive TYPE,
            // so Integer.class and int.class both parse as int.
            if (clazz == String.class)
                return str;
            else if (clazz == Byte.class || clazz == Byte.TYPE)
                return Byte.parseByte(str);
            else if (clazz == Short.class || clazz == Short.TYPE)
                return Short.parseShort(str);
            else if (clazz == Integer.class || clazz == Integer.TYPE)
                return Integer.parseInt(str);
            else if (clazz == Long.class || clazz == Long.TYPE)
                return Long.parseLong(str);
            else if (clazz == Float.class || clazz == Float.TYPE)
                return Float.parseFloat(str);
            else if (clazz == Double.class || clazz == Double.TYPE)
                return Double.parseDouble(str);
            else if (clazz == Boolean.class || clazz == Boolean.TYPE)
                return Boolean.parseBoolean(str);
            else if (clazz == Character.class || clazz == Character.TYPE)
                return str.length() == 0 ? null : str.charAt(0);
        }

        // Reached only for classes outside the built-in list, since every built-in branch above
        // returns.
        throw new IllegalArgumentException(String.format("The class '%s' is not a built in primitive type.", clazz));
    }

    /**
     * Returns the first argument if it is not {@code null} and the second argument if the first argument {@code null}.
     */
    public static <TType> TType replaceNull(TType obj, TType valueWhenNull) {
        if (obj == null)
            return valueWhenNull;

        return obj;
    }

    /**
     * Returns the first argument if it's instance can cast to the second argument, and {@code null} otherwise.
     *
     * @see Class#cast(Object)
     */
    public static <TType> TType as(Object obj, Class<? extends TType> asType) {
        return as(obj, asType, null);
    }

    /**
     * Returns the first argument if it's instance can cast to the second argument, and the third argument otherwise.
     *
     * @see Class#cast(Object)
     */
    @SuppressWarnings("unchecked")
    public static <TType> TType as(Object obj, Class<? extends TType> asType, TType valueWhenNull) {
        Guard.argNotNull("asType", asType);
        // isInstance is false for a null obj, so a null input also returns valueWhenNull. A
        // non-null value of the wrong type does too.
        if (asType.isInstance(obj)) {
            return (TType) obj;
        } else {
            return valueWhenNull;
        }
    }

    /**
     * Matching ignores case, and the first match wins when names repeat. A null element or a null
     * getName() throws NullPointerException.
     */
    private static <T extends INamed> T _parse(String name, T[] values) {

        if (values == null)
            return null;

        for (T item : values) {
            if (item.getName().equalsIgnoreCase(name))
                return item;
        }

        return null;
    }

    /** Checks if the given name is contained in the given enumeration values */
    public static <T extends INamed> boolean in(String name, T[] values) {

        // Same matching as _parse: ignores case, and a null element throws NullPointerException.
        if (values == null)
            return false;

        for (T item : values) {
            if (item.getName().equalsIgnoreCase(name))
                return true;
        }

        return false;
    }

    /** Checks if the given value is contained in the given values */
    public static <T> boolean in(T value, T[] values) {

        if (values == null)
            return false;

        for (T item : values) {
            // Calls equals on each item, so a null item throws NullPointerException and a null
            // value never matches a non-null item.
            if (item.equals(value))
                return true;
        }

        return false;
    }

    /**
     * Parses the given name and return the instance of the INamed type value if the name matches the property 'Name' of the value, otherwise throws exception.
     */
    public static <T extends INamed> T parse(String name, T[] values) {
        // Also throws when values is null, because _parse returns null then.
        T result = _parse(name, values);

        if (result == null)
            throw new IllegalArgumentException("Name cannot be parsed.");

        return result;
    }

    /**
     * Parses the given name and return the instance of the INamed type value if the name matches the property 'Name' of the value, otherwise returns the given default value
     */
    public static <T extends INamed> T parse(String name, T[] values, T defaultValue) {
        T result = _parse(name, values);

        if (result == null)
            return defaultValue;

        return result;
    }

    /**
     * Indicates whether some other object is "equal to" this one. Null safe: the two objects may be both null or at least one invokes the equals(Object) method.
     *
     * @param value1
     *            The first object involved in the comparison.
     * @param value2
     *            The second object involved in the comparison.
     */
    public static boolean equals(Object value1, Object value2) {
        // Covers the case where both are null, so in the branches below at least one side is
        // non-null.
        if (value1 == value2)
            return true;

        if (value1 == null) {
            // value1 is null here and value2 is not, so this asks value2 whether it equals null.
            return value2.equals(value1);
        } else {
            return value1.equals(value2);
        }
    }

    public static Object[] toArray(Object arrayObj) {
        Guard.argNotNull("arrayObj", arrayObj);

        // Throws IllegalArgumentException if arrayObj is not an array. Primitive arrays work:
        // Array.get boxes each element, so int[]{1, 2} becomes Object[]{1, 2} holding Integers.
        int length = Array.getLength(arrayObj);

        Object[] a = new Object[length];

        for (int i = 0; i < length; i++) {
            a[i] = Array.get(arrayObj, i);
        }

        return a;
    }

    /** Returns the first non-null argument in the order of the arguments. If all arguments are null, then null. */
    @SafeVarargs
    public static <T> T firstNonNull(T... obj) {
        // Rejects only a null varargs array. Calling with no arguments gives an empty array and
        // returns null.
        Guard.argNotNull("obj", obj);

        for (T o : obj) {
            if (o != null)
                return o;
        }

        return null;
    }

    public static Object[] joinArray(Object[] array1, Object[] array2) {
        // A null array throws NullPointerException. Example: lengths 2 and 3 give length 5, with
        // array2 starting at index 2.
        Object[] newArray = new Object[array1.length + array2.length];
        System.arraycopy(array1, 0, newArray, 0, array1.length);
        System.arraycopy(array2, 0, newArray, array1.length, array2.length);
        return newArray;
    }

    /**
     * Returns the result of calling a function on first parameter if it is not {@code null}, or {@code null} if it is {@code null}.
     *
     * @param obj
     *            the argument to test if it is {@code null}.
     * @param func
     *            an object which only has one method that returns a value by the first parameter if it is not {@code null}.
     * @param <T>
     *            the type of the first parameter
     * @param <V>
     *            the return type of the function
     * @return the return of the function
     */
    public static <T, V> V ifNotNull(T obj, Function<T, V> func) {
        // For a null obj, func is never called and never checked.
        return caseNull(obj, o -> null, func);
    }

    /**
     * Returns the result of calling the first function if the first parameter is {@code null}, or the result of calling the second function if the first parameter is not {@code null}.
     *
     * @param obj
     *            the argument to test if it is {@code null}.
     * @param onNull
     *            an object which only has one method that returns a value by the first parameter if it is {@code null}.
     * @param onNotNull
     *            an object which only has one method that returns a value by the first parameter if it is not {@code null}.
     * @param <T>
     *            the type of the first parameter
     * @param <V>
     *            the return type of first and second parameter
     * @return the return of the function
     */
    public static <T, V> V caseNull(T obj, Function<T, V> onNull, Function<T, V> onNotNull) {
        // Only the function that will actually run is checked, so the other one may be null.
        if (obj == null) {
            Guard.argNotNull("onNull", onNull);
            return onNull.apply(obj);
        } else {
            Guard.argNotNull("onNotNull", onNotNull);
            return onNotNull.apply(obj);
        }
    }

}
