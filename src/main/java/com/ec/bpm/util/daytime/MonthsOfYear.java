/*
 * Pairs the monthly generator with the calendar year that holds a given moment, so callers get
 * each month start of that year, formatted as year and month.
 */
package com.ec.bpm.util.daytime;

import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import java.time.ZonedDateTime;

@TypeId("DuEQNTYh-daytime_months_of_year")
@DisplayText(baseName = "LabelsCore", key = "DaytimeRangeStrategy.MonthsOfYear.Name")
@Description(baseName = "LabelsCore", key = "DaytimeRangeStrategy.MonthsOfYear.Description")
public class MonthsOfYear extends DaytimeRangeStrategy {
    @Override public IDateTimeGenerator getGenerator(){
        return new MonthsGenerator();
    }

    @Override public Pair<ZonedDateTime, ZonedDateTime> getBelongingRange(ZonedDateTime daytime, Object context){
        // Runs from midnight on January 1st in the moment's zone to the same point a year later,
        // and context is not used. MonthsGenerator over this range yields twelve entries, since
        // every step keeps day 1 and the end is left out.
        ZonedDateTime start = daytime.withMonth(1).withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0).withNano(0);
        ZonedDateTime end = start.plusYears(1);
        return new Pair<>(start, end);
    }

    @Override public String getFormatterPattern(){
        return "yyyy-MM";
    }
}
