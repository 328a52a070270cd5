/*
 * Pairs the hourly generator with the day that holds a given moment, so callers get every hour of
 * that day, formatted to the minute.
 */
package com.ec.bpm.util.daytime;

import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import java.time.ZonedDateTime;

@TypeId("SiKWZkfT-daytime_hours_of_day")
@DisplayText(baseName = "LabelsCore", key = "DaytimeRangeStrategy.HoursOfDay.Name")
@Description(baseName = "LabelsCore", key = "DaytimeRangeStrategy.HoursOfDay.Description")
public class HoursOfDay extends DaytimeRangeStrategy {
    @Override public IDateTimeGenerator getGenerator(){
        return new HoursGenerator();
    }

    @Override public Pair<ZonedDateTime, ZonedDateTime> getBelongingRange(ZonedDateTime daytime, Object context){
        // Runs from midnight to the next midnight in the moment's zone, and context is not used.
        // Example: 14:05 gives that day's 00:00 up to the next day's 00:00. HoursGenerator turns
        // this into 24 entries, or 23 or 25 on a day when the offset changes.
        ZonedDateTime start = daytime.withHour(0).withMinute(0).withSecond(0).withNano(0);
        ZonedDateTime end = start.plusDays(1);
        return new Pair<>(start, end);
    }

    @Override public String getFormatterPattern(){
        return "yyyy-MM-dd HH:mm";
    }
}
