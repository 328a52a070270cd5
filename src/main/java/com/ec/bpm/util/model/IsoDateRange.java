/*
 * Checks whether a Date, or a long ISO date string parsed by Dates.parseLongIso, falls within the
 * range, with the start inclusive, the end exclusive and a null bound left open. A null value
 * fails, and other types or unparsable strings throw IllegalArgumentException.
 */
package com.ec.bpm.util.model;

import com.ec.bpm.util.Dates;

import java.util.Date;

/**
 * Represents a date range - filter the underlying value as a date range.
 */
public class IsoDateRange extends Range {
    public IsoDateRange(Date from, Date to) {
        super(from, to);
    }

    public IsoDateRange(){
    }

    @Override
    public boolean canPass(Comparable value) {
        if(value == null) return false;

        Date dateVal = null;
        if (value instanceof String) {
            try {
                dateVal = Dates.parseLongIso(value.toString());
            } catch (Exception e) {
                return raiseUnsupportedValEx(value, e);
            }
        }

        if (value instanceof Date) {
            dateVal = (Date) value;
        }

        if (dateVal == null) return raiseUnsupportedValEx(value, null);

        if (this.getFrom() != null && this.getFrom().compareTo(dateVal) > 0) return false;
        // The end is exclusive: with to at 10:00, a value of exactly 10:00 gives compareTo 0 and
        // fails.
        if (this.getTo() != null && this.getTo().compareTo(dateVal) <= 0) return false;

        return true;
    }

    /**
     * Always throws; the boolean return type only lets callers write it as a return statement.
     */
    private boolean raiseUnsupportedValEx(Object value, Exception e) {
        throw new IllegalArgumentException("Cannot compare value '" + value + "' with dates, expected long ISO formatted date string or a Date object", e);
    }
}
