/*
 * Shared date and time formatting constants.
 */
package com.ec.bpm.infrastructure.web;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class Formats {
    public static final class DateTime {
        /**
         * Prints month and day, then 24-hour hours and minutes, with no year or seconds.
         */
        public static final DateTimeFormatter ShortDateTime = DateTimeFormatter.ofPattern("MM-dd HH:mm");

        public static String toShortDateTime(LocalDateTime dt) {
            return ShortDateTime.format(dt);
        }
    }
}
