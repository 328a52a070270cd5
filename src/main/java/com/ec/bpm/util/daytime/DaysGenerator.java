/*
 * Lists each midnight from the start, rounded up to a whole day, to just before the end, one
 * calendar day apart in the start's zone. An empty or inverted range gives an empty list. A start
 * that is already at midnight is included as it is.
 */
package com.ec.bpm.util.daytime;

import com.ec.bpm.util.model.Pair;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

public class DaysGenerator implements IDateTimeGenerator {

    @Override
    public List<ZonedDateTime> generateInRange(Pair<ZonedDateTime, ZonedDateTime> range){
        List<ZonedDateTime> dates = new ArrayList<>(31);
        ZonedDateTime start = range.first();
        ZonedDateTime end = range.second();
        if(start.isEqual(end) || start.isAfter(end)){
            return dates;
        }
        // a start inside a day moves on to the next full day
        if(start.getHour() != 0 || start.getMinute() != 0 || start.getSecond() != 0 || start.getNano() != 0){
            // Example: a start on the 5th at 10:30 becomes midnight of the 6th. With an end at
            // midnight of the 8th, the loop adds the 6th and the 7th, because isBefore leaves out
            // the end itself.
            start = clearSmallerUnits(start).plusDays(1);
        }
        while(start.isBefore(end)){
            dates.add(start);
            start = start.plusDays(1);
        }
        return dates;
    }

    private ZonedDateTime clearSmallerUnits(ZonedDateTime start){
        return start.withHour(0).withMinute(0).withSecond(0).withNano(0);
    }
}
