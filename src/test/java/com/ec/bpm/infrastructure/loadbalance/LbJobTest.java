/*
 * Tests that an LbJob runs its IApp class through the container's IAppScheduler and reports its
 * progress as events on a MessageDispatcher. start() registers handlers that turn each started,
 * completed or failed event into a line in seen, so each test compares the full ordered list.
 * Greet and Fail are the apps the jobs run.
 */
package com.ec.bpm.infrastructure.loadbalance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ec.bpm.infrastructure.app.AppScope;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.app.IAppScheduler;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.TestContainers;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.MessageDispatcher;
import com.ec.bpm.infrastructure.loadbalance.events.LbJobCompleted;
import com.ec.bpm.infrastructure.loadbalance.events.LbJobFailed;
import com.ec.bpm.infrastructure.loadbalance.events.LbJobStarted;
import com.ec.bpm.util.PropertyAccessor;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LbJobTest {

	private final List<String> seen = new ArrayList<>();
	private final MessageDispatcher dispatcher = MessageDispatcher.create();
	private Container container;
	private IAppScheduler scheduler;

	@BeforeEach
	void start() {
		container = TestContainers.start();
		scheduler = TestContainers.config(container).rootServiceManager().require(IAppScheduler.class);
		dispatcher.on(LbJobStarted.class, e -> record("started " + e.description()));
		dispatcher.on(LbJobCompleted.class, e -> record("completed " + e.result()));
		// Only the last message of the exception document is kept; for Fail that is the
		// IllegalStateException message "no greeting today".
		dispatcher.on(LbJobFailed.class, e -> record("failed " + e.exception().messages()[e.exception().messages().length - 1]));
	}

	@AfterEach
	void stop() {
		TestContainers.stop(container);
	}

	@Test
	void aJobRunsItsAppAndReportsStartedThenCompleted() {
		PropertyAccessor args = PropertyAccessor.empty();
		args.set("name", "ann");

		// execute completes its work before returning here: the next line reads seen without
		// waiting, expecting exactly a started line then a completed line.
		new LbJob(LbJobRef.create(), Greet.class, args, "greeting", null).execute(dispatcher, scheduler);

		assertEquals(List.of("started greeting", "completed hello ann"), seen);
	}

	@Test
	void aFailingJobReportsItsExceptionDocument() {
		new LbJob(LbJobRef.create(), Fail.class, PropertyAccessor.empty(), "failing", null).execute(dispatcher, scheduler);

		assertEquals(List.of("started failing", "failed no greeting today"), seen);
	}

	/**
	 * Has the List<Event> return type so it fits as a dispatcher handler; it only appends to seen
	 * and returns null.
	 */
	private List<Event> record(String what) {
		seen.add(what);
		return null;
	}

	public static class Greet implements IApp {
		@Override
		public Object run(AppScope scope, PropertyAccessor args) {
			// Reads the "name" argument with get(), so arguments without "name" would fail; the
			// first test sets it to "ann", giving "hello ann".
			return "hello " + args.getStr("name").get();
		}
	}

	public static class Fail implements IApp {
		@Override
		public Object run(AppScope scope, PropertyAccessor args) {
			throw new IllegalStateException("no greeting today");
		}
	}
}
