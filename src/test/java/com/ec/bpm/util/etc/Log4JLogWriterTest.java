/*
 * Captures the events of one Logger in a list to check Log4JLogWriter. Each finished line becomes
 * one event at the factory's level, indented by the current level, and a line supplier runs only
 * when that level is enabled.
 */
package com.ec.bpm.util.etc;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class Log4JLogWriterTest {

	private final List<LoggingEvent> events = new ArrayList<>();
	private final Logger logger = Logger.getLogger(Log4JLogWriterTest.class);

	@BeforeEach
	void captureEvents() {
		// The logger is looked up by name, so its state outlives a test and is reset here. With no
		// other appenders and additivity off, only this capture sees events. TRACE lets every
		// factory level through.
		logger.removeAllAppenders();
		logger.setAdditivity(false);
		logger.setLevel(Level.TRACE);
		logger.addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				events.add(event);
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		});
	}

	@Test
	void linesBecomeIndentedEvents() {
		Log4JLogWriter writer = Log4JLogWriter.ofInfo(logger);
		writer.append("a").newLine().increaseIndentationLevel().append("b").newLine().newLine();
		writer.decreaseIndentationLevel().append("c");
		writer.close();

		// Four spaces per indentation level. An empty line still carries its indentation. close
		// emits the pending "c" without a newLine, after the indentation was lowered.
		assertEquals(List.of("a", "    b", "    ", "c"), events.stream().map(LoggingEvent::getRenderedMessage).collect(Collectors.toList()));
		assertEquals(Level.INFO, events.get(0).getLevel());
	}

	@Test
	void eachFactoryLogsAtItsLevel() {
		Map<Function<Logger, Log4JLogWriter>, Level> levels = Map.of(Log4JLogWriter::ofTrace, Level.TRACE,
				Log4JLogWriter::ofDebug, Level.DEBUG, Log4JLogWriter::ofWarning, Level.WARN,
				Log4JLogWriter::ofError, Level.ERROR, Log4JLogWriter::ofFatal, Level.FATAL);
		levels.forEach((factory, level) -> {
			factory.apply(logger).appendLine(() -> "x");
			// Removing the event empties the list for the next factory, so each check sees only
			// its own event.
			assertEquals(level, events.remove(0).getLevel());
		});

		logger.setLevel(Level.INFO);
		// Once the logger is at INFO, DEBUG is off, and fail would throw if the supplier were
		// called.
		Log4JLogWriter.ofDebug(logger).appendLine(() -> fail("supplier of a disabled level ran"));
		assertTrue(events.isEmpty());
	}
}
