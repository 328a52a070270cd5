/*
 * Tests three calendar strategies (days of a month, hours of a day, months of a year) and an empty
 * one, all in the Vienna zone. getBelongingRange returns the period that holds a time, from its
 * start up to the next period's start. The generator lists the unit starts that fall inside a
 * range, the formatter prints a time at the strategy's precision, and toDateRange turns a pair
 * into a Range<Date>.
 */
package com.ec.bpm.util.daytime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.model.Range;

class DaytimeRangeStrategyTest {

	/**
	 * A fixed zone with daylight saving makes the length of a switch day predictable.
	 */
	private static final ZoneId Vienna = ZoneId.of("Europe/Vienna");

	private static ZonedDateTime at(int month, int day, int hour, int minute) {
		return ZonedDateTime.of(2024, month, day, hour, minute, 0, 0, Vienna);
	}

	@Test
	void rangesGeneratorsAndFormatters() {
		ZonedDateTime t = at(3, 17, 9, 30);

		Pair<ZonedDateTime, ZonedDateTime> month = new DaysOfMonth().getBelongingRange(t, null);
		// The end is the start of the next month, not the last day.
		assertEquals(Pair.of(at(3, 1, 0, 0), at(4, 1, 0, 0)), month);
		// March has 31 days: every midnight from 1 March up to, but not including, 1 April.
		assertEquals(31, new DaysOfMonth().getGenerator().generateInRange(month).size());
		// 2 March 00:00 lies before the 08:00 start, and 5 March 00:00 equals the end and is
		// excluded, so only the 3rd and 4th remain.
		assertEquals(Arrays.asList(at(3, 3, 0, 0), at(3, 4, 0, 0)),
				new DaysOfMonth().getGenerator().generateInRange(Pair.of(at(3, 2, 8, 0), at(3, 5, 0, 0))));
		assertEquals("2024-03-17", new DaysOfMonth().getFormatter().format(t));

		Pair<ZonedDateTime, ZonedDateTime> day = new HoursOfDay().getBelongingRange(at(3, 31, 9, 30), null);
		// the clocks go forward on that day, so it has 23 hours
		assertEquals(23, new HoursOfDay().getGenerator().generateInRange(day).size());
		// 10:30 rounds up to 11:00, and 13:00 equals the end, so it is left out.
		assertEquals(Arrays.asList(at(3, 17, 11, 0), at(3, 17, 12, 0)),
				new HoursOfDay().getGenerator().generateInRange(Pair.of(at(3, 17, 10, 30), at(3, 17, 13, 0))));
		assertEquals("2024-03-17 09:30", new HoursOfDay().getFormatter().format(t));

		Pair<ZonedDateTime, ZonedDateTime> year = new MonthsOfYear().getBelongingRange(t, null);
		assertEquals(Pair.of(at(1, 1, 0, 0), ZonedDateTime.of(2025, 1, 1, 0, 0, 0, 0, Vienna)), year);
		assertEquals(12, new MonthsOfYear().getGenerator().generateInRange(year).size());
		assertEquals("2024-03", new MonthsOfYear().getFormatter().format(t));
		// A range whose start equals its end yields nothing.
		assertTrue(new MonthsOfYear().getGenerator().generateInRange(Pair.of(t, t)).isEmpty());

		Range<Date> range = new DaysOfMonth().toDateRange(month);
		// The converted range keeps the month's end as its upper Date.
		assertTrue(range.canPass(Date.from(t.toInstant())));
		assertEquals(Date.from(at(4, 1, 0, 0).toInstant()), range.getTo());

		EmptyStrategy empty = new EmptyStrategy();
		// EmptyStrategy returns no range, and its generator yields nothing for any range.
		assertNull(empty.getBelongingRange(t, null));
		assertTrue(empty.getGenerator().generateInRange(month).isEmpty());
	}
}
