/*
 * Lists midnight on the 1st of each month, from the start rounded up to the next month boundary,
 * to just before the end, in the start's zone. An empty or inverted range gives an empty list.
 */
package com.ec.bpm.util.daytime;

import com.ec.bpm.util.model.Pair;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

public class MonthsGenerator implements IDateTimeGenerator {

    @Override
    public List<ZonedDateTime> generateInRange(Pair<ZonedDateTime, ZonedDateTime> range){
        List<ZonedDateTime> dates = new ArrayList<>(31);
        ZonedDateTime start = range.first();
        ZonedDateTime end = range.second();
        if(start.isEqual(end) || start.isAfter(end)){
            return dates;
        }
        // a start inside a month moves on to the first day of the next month
        if(start.getDayOfMonth() != 1 || start.getHour() != 0 || start.getMinute() != 0 || start.getSecond() != 0 || start.getNano() != 0){
            // Example: a start on the 20th at 08:00 becomes midnight on the 1st of the next month.
            // plusMonths keeps day 1, so every later step also lands on a month start.
            start = clearSmallerUnits(start).plusMonths(1);
        }
        while(start.isBefore(end)){
            dates.add(start);
            start = start.plusMonths(1);
        }
        return dates;
    }

    private ZonedDateTime clearSmallerUnits(ZonedDateTime start){
        return start.withDayOfMonth(1).withHour(0).withMinute(0).withSecond(0).withNano(0);
    }
}
