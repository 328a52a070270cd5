/*
 * Tests PerformanceCounter's logging and its bookkeeping. The first test attaches a WriterAppender
 * with layout "%p %m%n" to the class's log4j logger at DEBUG. It then runs one completed and one
 * failed measurement inside a container scope and restores the logger in finally. The second test
 * ends two measurements on a bare counter and reads its private contexts map by reflection to
 * check that nothing is left behind.
 */
package com.ec.bpm.infrastructure.container.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.TestContainers;
import com.ec.bpm.util.UuidRef;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

class PerformanceCounterTest {

	@Test
	void completedAndFailedRunsAreLoggedWithTheirDurationAtDebug() {
		Logger logger = Logger.getLogger(PerformanceCounter.class);
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%p %m%n"), log);
		// The previous level is saved so the finally block can restore it for other tests.
		Level level = logger.getLevel();
		logger.addAppender(appender);
		logger.setLevel(Level.DEBUG);
		Container container = TestContainers.start();
		Ref ref = UuidRef.create("job");
		try {
			// Registered on the root service manager so that scope.services() can find it inside
			// the work scope.
			TestContainers.config(container).rootServiceManager().register(new PerformanceCounter(), IPerformanceCounter.class);
			TestContainers.inScope(container, scope -> {
				IPerformanceCounter counter = scope.services().require(IPerformanceCounter.class);
				// markStart returns the id that markCompleted or markFailed later take to end that
				// measurement.
				counter.markCompleted(counter.markStart("import", this, ref));
				counter.markFailed(counter.markStart("export", this, ref));
				// This id was never started, so it must log nothing; that is why exactly two lines
				// are expected.
				counter.markCompleted(UUID.randomUUID());
				return null;
			});
		} finally {
			TestContainers.stop(container);
			logger.removeAppender(appender);
			logger.setLevel(level);
		}

		// \R splits on any line-break sequence the layout's %n produces.
		String[] lines = log.toString().split("\\R");
		assertEquals(2, lines.length);
		// The duration varies from run to run, so it is matched with \d+; the second argument
		// prints the actual line when the match fails.
		assertTrue(lines[0].matches("DEBUG process of group 'import' completed in \\d+ ms, requesting reference is '" + ref.globalId() + "'"), lines[0]);
		assertTrue(lines[1].matches("DEBUG process of group 'export' failed in \\d+ ms, requesting reference is '" + ref.globalId() + "'"), lines[1]);
	}

	@Test
	void theContextOfARunIsDroppedWhenItEnds() throws Exception {
		PerformanceCounter counter = new PerformanceCounter();
		counter.markCompleted(counter.markStart("import", this, UuidRef.create("job")));
		counter.markFailed(counter.markStart("export", this, UuidRef.create("job")));

		// The private field "contexts" is read directly because no accessor shows whether ended
		// measurements were removed.
		Field contexts = PerformanceCounter.class.getDeclaredField("contexts");
		contexts.setAccessible(true);
		assertEquals(Map.of(), contexts.get(counter));
	}
}
