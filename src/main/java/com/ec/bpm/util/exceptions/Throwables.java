package com.ec.bpm.util.exceptions;

public final class Throwables
{
    /**
     * Recurrently searches for root throwable.
     * @param t throwable to search from
     * @return the first throwable under a chain which has no more exceptions
     */
    public static Throwable getRootCause (Throwable t)
    {
        // t must not be null; the walk stops at a null cause or at a cause that points to itself.
        Throwable cause = t;
        while (cause.getCause () != null && cause != cause.getCause ())
        {
            cause = cause.getCause ();
        }
        return cause;
    }

    /**
     * Recurrently search for an exception under a given exception cause chain.
     * @param t   exception to search through
     * @param clazz type of the exception being looked for
     * @return first exception of the given @clazz type in the chain
     */
    public static <T extends Throwable> T findInStack (Throwable t, Class<T> clazz)
    {
        // t itself is tested first, and subclasses of clazz also match; null when no link in the
        // chain matches.
        if (clazz.isInstance (t)) return (T) t;
        Throwable cause = t;
        while (cause.getCause () != null && cause != cause.getCause ())
        {
            cause = cause.getCause ();
            if (clazz.isInstance (cause)) return (T) cause;
        }
        return null;
    }
}
