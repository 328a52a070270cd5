/*
 * Formats a LocalDateTime with a DateTimeFormatter pattern; for example, HH:mm yields hour and
 * minute only. A null obj or pattern throws.
 */
package com.ec.bpm.util.ui;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class LocalDateTimeTextProvider implements ITextProvider<LocalDateTime> {

	public LocalDateTimeTextProvider() { }

	@Override
	public String textOf(LocalDateTime obj, String format) {
		return obj.format(DateTimeFormatter.ofPattern(format));
	}
}
