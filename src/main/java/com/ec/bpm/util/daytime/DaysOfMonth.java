/*
 * Pairs the day-by-day generator with the calendar month that holds a given moment, so callers can
 * list every day of that month. Its pattern prints year, month and day.
 */
package com.ec.bpm.util.daytime;

import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import java.time.ZonedDateTime;

@TypeId("lllcXK4R-daytime_days_of_month")
@DisplayText(baseName = "LabelsCore", key = "DaytimeRangeStrategy.DaysOfMonth.Name")
@Description(baseName = "LabelsCore", key = "DaytimeRangeStrategy.DaysOfMonth.Description")
public class DaysOfMonth extends DaytimeRangeStrategy {
    @Override public IDateTimeGenerator getGenerator(){
        return new DaysGenerator();
    }

    @Override public Pair<ZonedDateTime, ZonedDateTime> getBelongingRange(ZonedDateTime daytime, Object context){
        // Truncates to midnight on the 1st in the moment's own zone, and the context argument is
        // not used. Example: the 17th at 14:05 gives midnight of the 1st up to midnight of the
        // next month's 1st, so DaysGenerator yields one entry for each day of that month.
        ZonedDateTime start = daytime.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0).withNano(0);
        ZonedDateTime end = start.plusMonths(1);
        return new Pair<>(start, end);
    }

    @Override public String getFormatterPattern(){
        return "yyyy-MM-dd";
    }
}
