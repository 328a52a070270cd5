/*
 * Contract for turning a start and end pair into a list of points in time. Empty is a shared
 * generator that always returns an immutable empty list.
 */
package com.ec.bpm.util.daytime;

import com.ec.bpm.util.model.Pair;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;

public interface IDateTimeGenerator {
    IDateTimeGenerator Empty = range -> Collections.emptyList();
    List<ZonedDateTime> generateInRange(Pair<ZonedDateTime, ZonedDateTime> range);
}
