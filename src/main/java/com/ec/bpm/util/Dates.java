/*
 * Static date utilities built around UTC: the long ISO pattern and its formatters, range limits,
 * start-of-day and start-of-month arithmetic, conversions between Date, Instant, LocalDateTime and
 * SQL dates, and parsing and formatting. The current time comes from a replaceable time service
 * held in a static field. now installs the system-clock service on first use if none was set, and
 * useTimeService swaps it. The shared UTC formatter is cloned for each format or parse call that
 * uses it.
 */
package com.ec.bpm.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class Dates
{
    public final static TimeZone Utc;
    public final static String IsoFormatLongString;
    /**
     * Formats in the JVM default time zone, while IsoFormatLongUtc is switched to UTC. Both are
     * shared SimpleDateFormat instances, which are not thread-safe.
     */
    public final static DateFormat IsoFormatLong;
    public final static DateFormat IsoFormatLongUtc;

    static {
        Utc = TimeZone.getTimeZone("UTC");
        IsoFormatLongString = "yyyy-MM-dd'T'HH:mm:ss";
        IsoFormatLong = new SimpleDateFormat(IsoFormatLongString);
        IsoFormatLongUtc = new SimpleDateFormat(IsoFormatLongString);
        IsoFormatLongUtc.setTimeZone(Utc);
    }

    /**
     * These initializers run after the static block in textual order, so getDate finds Utc already
     * set.
     */
    public final static Date Max = getDate(9999, Month.December, 31);
    public final static Date Min = getDate(1, Month.January, 1);

    private Dates() {
    }

    /**
     * Null until now or one of the use methods installs a service; writes happen under
     * timeServiceSyncObj.
     */
    private static ITimeService timeService;
    private static Object timeServiceSyncObj = new Object();

    public static Date now() {
        // Ensures a service exists before it is read.
        fallbackToDefaultTimeService();

        return new Date(timeService.current());
    }

    public static Date getFirstOfMonth(Date date) {
        return new Date(getFirstOfMonthMillis(date.getTime()));
    }

    /**
     * Result is 00:00 UTC at the start of the next UTC day. Example: 23:30 UTC gives midnight of
     * the following day, and so does 00:00 UTC itself.
     */
    public static Date getTomorrow(Date date)
    {
        // The day is read in UTC.
        Calendar calendar = Calendar.getInstance(Utc);
        calendar.setTimeInMillis(date.getTime());

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Calendar.add rolls over month and year ends, so the 31st of a 31-day month becomes the
        // 1st of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        return calendar.getTime();
    }

    /**
     * Reads the instant as UTC wall-clock time, not in the JVM default zone.
     */
    public static LocalDateTime asLocal(Date date) {
        return toLocal(date, ZoneOffset.UTC);
    }

    public static LocalDateTime toLocal(Date date, ZoneId zoneId) {
        return LocalDateTime.ofInstant(date.toInstant(), zoneId);
    }

    public static Date asDate(Instant date) {
        return Date.from(date);
    }

    /**
     * Inverse of asLocal: the local date-time is taken as UTC.
     */
    public static Date asDate(LocalDateTime date) {
        return Date.from(date.toInstant(ZoneOffset.UTC));
    }

    public static long getFirstOfMonthMillis(Date date) {
        return getFirstOfMonthMillis(date.getTime());
    }

    public static LocalDateTime parseLongIsoAsLocal(String longIso) {
        Date date = parseLongIso(longIso);
        return asLocal(date);
    }

    /**
     * Double-checked, so the lock is taken only while no service is set; useTimeService takes the
     * same lock.
     */
    private static void fallbackToDefaultTimeService() {
        if (timeService == null) {
            synchronized (timeServiceSyncObj) {
                if (timeService == null) {
                    useTimeService(new DefaultTimeService());
                }
            }
        }
    }

    /**
     * Replaces any service set earlier, whereas the fallback only fills an empty slot.
     */
    public static void useSystemTime() {
        useTimeService(new DefaultTimeService());
    }

    public static void useTimeService(ITimeService service)
    {
        Guard.argNotNull("service", service);

        synchronized (timeServiceSyncObj)
        {
            timeService = service;
        }
    }

    public static long getFirstOfMonthMillis(long millis)
    {
        // The month is read in UTC.
        Calendar calendar = Calendar.getInstance(Utc);
        calendar.setTimeInMillis(millis);

        // Example: an instant on the 17th at 15:42 UTC becomes the 1st of that month at
        // 00:00:00.000 UTC.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Fields are set on a calendar in the JVM default zone, and the zone is switched to UTC before
     * the time is read out. Month is passed on through its getMonthConstant value.
     */
    public static Date getDate(int year, Month month, int day)
    {
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.set(year, month.getMonthConstant(), day, 0, 0, 0);
        defaultCalendar.set(Calendar.MILLISECOND, 0);
        defaultCalendar.set(Calendar.HOUR_OF_DAY, 0);
        defaultCalendar.setTimeZone(Utc);

        return new Date(defaultCalendar.getTimeInMillis());
    }
    /**
     * The int month is converted with Month.fromInt and then handled by the Month overload.
     */
    public static Date getDate(int year, int month, int day) { return getDate(year, Month.fromInt(month), day); }

    /**
     * Calendar is created in the given zone from the start, so the fields are read as midnight in
     * that zone.
     */
    public static Date getDate(int year, Month month, int day, TimeZone timeZone)
    {
        Calendar defaultCalendar = Calendar.getInstance(timeZone);
        defaultCalendar.set(year, month.getMonthConstant(), day, 0, 0, 0);
        defaultCalendar.set(Calendar.MILLISECOND, 0);
        defaultCalendar.set(Calendar.HOUR_OF_DAY, 0);

        return new Date(defaultCalendar.getTimeInMillis());
    }

    public static Date getDate(int year, int month, int day, int hour, int minute, int second, TimeZone timeZone) { return getDate(year, Month.fromInt(month), day, hour, minute, second, timeZone); }

    public static Date getDate(int year, Month month, int day, int hour, int minute, int second, TimeZone timeZone)
    {
        Calendar defaultCalendar = Calendar.getInstance(timeZone);
        defaultCalendar.set(year, month.getMonthConstant(), day, hour, minute, second);
        // getInstance carries the current milliseconds, which the six-field set leaves alone;
        // clearing them makes equal fields give equal dates.
        defaultCalendar.set(Calendar.MILLISECOND, 0);

        return new Date(defaultCalendar.getTimeInMillis());
    }

    public static String getLongIso(Date date) {
        // Casting null to String selects the defaultVal overload; a bare null would be ambiguous
        // with the TimeZone overload.
        return getLongIso(date, (String)null);
    }

    public static String getLongIso(Date date, String defaultVal)
    {
        if (date == null) {
            return defaultVal;
        }

        // Output has second precision and no zone suffix, so milliseconds are dropped. The shared
        // formatter is not thread-safe, so each call formats with its own copy.
        return ((DateFormat) IsoFormatLongUtc.clone()).format(date);
    }

    public static String getLongIso(Date date, TimeZone timeZone) {
        return getLongIso(date, timeZone, null);
    }

    /**
     * A new formatter per call lets the zone be set without touching shared state.
     */
    public static String getLongIso(Date date, TimeZone timeZone, String defaultVal)
    {
        if (date == null) {
            return defaultVal;
        }

        DateFormat format = new SimpleDateFormat(IsoFormatLongString);
        format.setTimeZone(timeZone);

        return format.format(date);
    }

    public static Date parseLongIso(String date)
    {
        try
        {
            // Text is read as UTC. A ParseException is wrapped with the input in the message.
            return ((DateFormat) IsoFormatLongUtc.clone()).parse(date);
        }
        catch (ParseException ex)
        {
            throw new RuntimeException("Cannot parse date string '" + date + "'", ex);
        }
    }

    public static Date parseLongIso(String date, TimeZone timeZone)
    {
        try
        {
            DateFormat format = new SimpleDateFormat(IsoFormatLongString);
            format.setTimeZone(timeZone);

            return format.parse(date);
        }
        catch (ParseException ex)
        {
            throw new RuntimeException("Cannot parse date string '" + date + "'", ex);
        }
    }

    /**
     * Pattern is applied in UTC. An invalid pattern throws IllegalArgumentException from the
     * SimpleDateFormat constructor, which the ParseException catch does not handle.
     */
    public static Date parse(String date, String format)
    {
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            dateFormat.setTimeZone(Utc);

            return dateFormat.parse(date);
        }
        catch (ParseException ex)
        {
            throw new RuntimeException("Cannot parse date string '" + date + "'", ex);
        }
    }

    /**
     * Null passes through as null; otherwise the same millisecond value is wrapped.
     */
    public static java.sql.Date toSqlDate(Date date) {
        if (date != null) {
            return new java.sql.Date(date.getTime());
        }

        return null;
    }

    /**
     * Re-reads the wall-clock time in the zone as if it were UTC. Example: 12:00 UTC with a +02:00
     * zone gives a Date at 14:00 UTC.
     */
    public static Date toTimeZone(Date date, ZoneId zone) {
        LocalDateTime local = LocalDateTime.ofInstant(date.toInstant(), zone);
        return Date.from(local.toInstant(ZoneOffset.UTC));
    }

    /**
     * Same shift using the offset valid at that instant, daylight saving included. Example: +02:00
     * adds 7,200,000 ms.
     */
    public static Date toTimeZone(Date date, TimeZone zone)
    {
        int offset = zone.getOffset(date.getTime());
        return new Date(date.getTime() + offset);
    }

    /**
     * Default service reading the system clock in milliseconds.
     */
    static class DefaultTimeService
        implements ITimeService
    {
        @Override
        public long current()
        {
            return new Date().getTime();
        }
    }
}
