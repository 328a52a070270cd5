/*
 * Strategy that does nothing: its generator returns an empty list, its enclosing range is null and
 * its pattern is empty. A null range must be checked before it goes to toDateRange or to any
 * generator.
 */
package com.ec.bpm.util.daytime;

import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.util.model.Pair;

import java.time.ZonedDateTime;

@TypeId("h7aVutP5-empty_daytime_strategy")
public final class EmptyStrategy extends DaytimeRangeStrategy {
    @Override public IDateTimeGenerator getGenerator(){
        return IDateTimeGenerator.Empty;
    }

    @Override public Pair<ZonedDateTime, ZonedDateTime> getBelongingRange(ZonedDateTime daytime, Object context){
        return null;
    }

    @Override public String getFormatterPattern(){
        return "";
    }
}
