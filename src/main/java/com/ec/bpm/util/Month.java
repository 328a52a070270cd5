/*
 * Maps month numbers 1 to 12 onto the constants in declaration order, and each constant also
 * carries the matching zero-based Calendar month constant.
 */
package com.ec.bpm.util;

import java.util.Calendar;

/**
 * Months of the year, each carrying its {@link Calendar} month constant.
 */
public enum Month {
    January(Calendar.JANUARY),
    February(Calendar.FEBRUARY),
    March(Calendar.MARCH),
    April(Calendar.APRIL),
    May(Calendar.MAY),
    June(Calendar.JUNE),
    July(Calendar.JULY),
    August(Calendar.AUGUST),
    September(Calendar.SEPTEMBER),
    October(Calendar.OCTOBER),
    November(Calendar.NOVEMBER),
    December(Calendar.DECEMBER);

    private final int monthConstant;

    Month(int monthConstant) {
        this.monthConstant = monthConstant;
    }

    public int getMonthConstant() {
        return monthConstant;
    }

    /**
     * @param month 1 for January through 12 for December.
     */
    public static Month fromInt(int month) {
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("Month must be between 1 and 12, got " + month);
        }
        // Relies on declaration order: fromInt(3) reads values()[2], which is March, whose
        // Calendar constant is 2.
        return values()[month - 1];
    }
}
