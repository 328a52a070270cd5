/*
 * Static argument and value checks that throw IllegalArgumentException when a value is null,
 * empty, has a null element or has the wrong type. The arg-prefixed methods name the parameter in
 * the message. notNull and notEmpty format a caller-supplied message instead. argOfType also
 * returns the value cast to the requested type.
 */
package com.ec.bpm.util;

import java.util.Iterator;

public final class Guard
{

    private Guard() {
    }

    /**
     * Checks the iterable itself first, then reports the 0-based position of the first null
     * element. Example: [a, null, b] fails at position 1.
     */
    public static void argElementsNotNull(String parameterName, Iterable<?> values)
    {
        argNotNull(parameterName, values);

        Iterator<?> i = values.iterator();
        int idx = 0;

        while(i.hasNext())
        {
            Object n = i.next();
            if (n == null)
            {
                throw new IllegalArgumentException("Argument \"" + parameterName + "\" has a null element on position " + idx);
            }

            idx++;
        }
    }

    public static void argNotNull(String parameterName, Object value)
    {
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument \"%s\" cannot be null.", parameterName));
        }
    }

    public static void argNotEmpty(String parameterName, String value)
    {
        argNotNull(parameterName, value);

        if (value.length() == 0) {
            throw new IllegalArgumentException(String.format("Argument \"%s\" cannot be empty.", parameterName));
        }
    }

    public static void argNotEmpty(String parameterName, Object[] value)
    {
        argNotNull(parameterName, value);

        if (value.length == 0) {
            throw new IllegalArgumentException(String.format("Argument \"%s\" cannot be empty.", parameterName));
        }
    }

    /**
     * Null is reported through notNull with the caller's message; emptiness goes through the
     * detail helper.
     */
    public static void notEmpty(String value, String messageFormatOnFailure, Object... messageVariables)
    {
        notNull(value, messageFormatOnFailure, messageVariables);

        if (value.length() == 0) {
            throw new IllegalArgumentException(String.format("Value assertion failed, it cannot be empty (detail: %s).", getDetailMessage(messageFormatOnFailure, messageVariables)));
        }
    }

    public static void notNull(Object value, String messageFormatOnFailure, Object... messageVariables)
    {
        if (value == null) {
            // The caller's format is applied directly, without the null-or-empty check that
            // getDetailMessage performs.
            throw new IllegalArgumentException(String.format("Value assertion failed, it cannot be null (detail: %s).", String.format(messageFormatOnFailure, messageVariables)));
        }
    }

    public static <T> T argOfType(String parameterName, Object value, Class<? extends T> clazz)
    {
        // Passes an empty detail format, which getDetailMessage turns into no extra text.
        return argOfType(parameterName, value, clazz, "");
    }

    public static <T> T argOfType(String parameterName, Object value, Class<? extends T> clazz, String messageFormatOnFailure, Object... messageVariables)
    {
        // clazz is checked before the value, so a null class is reported under the name clazz.
        argNotNull("clazz", clazz);

        argNotNull(parameterName, value);

        if (!clazz.isInstance(value))
        {
            throw new IllegalArgumentException("Wrong argument value type (for argument '" + parameterName + "'), expected \"" + clazz.getName() + "\", but was \"" + value.getClass().getName() + "\". " + getDetailMessage(messageFormatOnFailure, messageVariables));
        }

        // The cast is unchecked; the isInstance test above is what ensures the value matches
        // clazz.
        return (T) value;
    }

    /**
     * A null or empty format gives an empty detail; otherwise the format is applied to the
     * variables.
     */
    private static String getDetailMessage(String messageFormatOnFailure, Object[] messageVariables) {
        if (Strings.isNullOrEmpty(messageFormatOnFailure)) {
            return "";
        }

        return String.format(messageFormatOnFailure, messageVariables);
    }
}
