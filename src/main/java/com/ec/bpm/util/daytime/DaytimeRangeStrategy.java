/*
 * Base for strategies that each supply a generator, a rule for the range that encloses a moment,
 * and a date-time pattern. The final helpers build a formatter from that pattern and turn a zoned
 * range into a Range of java.util.Date.
 */
package com.ec.bpm.util.daytime;

import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.model.Range;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public abstract class DaytimeRangeStrategy {
    public abstract IDateTimeGenerator getGenerator();
    public abstract Pair<ZonedDateTime, ZonedDateTime> getBelongingRange(ZonedDateTime daytime, Object context);
    public abstract String getFormatterPattern();
    /**
     * A new formatter is built on every call, and ofPattern throws if a subclass returns an
     * invalid pattern.
     */
    public final DateTimeFormatter getFormatter(){
        return DateTimeFormatter.ofPattern(getFormatterPattern());
    }
    /**
     * Both ends keep their instant while the zone is dropped. A null pair, such as the one from
     * EmptyStrategy, fails here.
     */
    public final Range<Date> toDateRange(Pair<ZonedDateTime, ZonedDateTime> range){
        return new Range<>(Date.from(range.first().toInstant()), Date.from(range.second().toInstant()));
    }
}
