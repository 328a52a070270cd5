/*
 * Lists each full hour from the start, rounded up to the next hour, to just before the end,
 * stepping with plusHours in the start's zone. An empty or inverted range gives an empty list.
 */
package com.ec.bpm.util.daytime;

import com.ec.bpm.util.model.Pair;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

public class HoursGenerator implements IDateTimeGenerator {

    @Override
    public List<ZonedDateTime> generateInRange(Pair<ZonedDateTime, ZonedDateTime> range){
        List<ZonedDateTime> dates = new ArrayList<>(31);
        ZonedDateTime start = range.first();
        ZonedDateTime end = range.second();
        if(start.isEqual(end) || start.isAfter(end)){
            return dates;
        }
        // a start inside an hour moves on to the next full hour
        if(start.getMinute() != 0 || start.getSecond() != 0 || start.getNano() != 0){
            // Example: a start at 09:15 becomes 10:00, and an end of 12:00 then yields 10:00 and
            // 11:00. plusHours adds exact hours on the instant timeline, so the entries stay an
            // hour apart even across an offset change.
            start = clearSmallerUnits(start).plusHours(1);
        }
        while(start.isBefore(end)){
            dates.add(start);
            start = start.plusHours(1);
        }
        return dates;
    }

    private ZonedDateTime clearSmallerUnits(ZonedDateTime start){
        return start.withMinute(0).withSecond(0).withNano(0);
    }
}
