/*
 * Tests how a container runs IApp instances through its app scheduler, each test on a fresh
 * container from TestContainers that is stopped afterwards. The simple cases check the result and
 * scope of a run and how a failure is wrapped. The concurrency cases use Exclusive, a NotAllowed
 * app that signals started and then blocks on release, so a first run can be held open while
 * second runs try NoWait, Wait or an interrupted default call. The last two tests drive the
 * scheduler taken from the root service manager through start, stop and close.
 */
package com.ec.bpm.infrastructure.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.TestContainers;
import com.ec.bpm.infrastructure.sandbox.ScopeException;
import com.ec.bpm.util.PropertyAccessor;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AppSchedulerTest {

	/**
	 * Replaced before each test and closed after it, so no scheduler state carries over between
	 * tests.
	 */
	private Container container;

	@BeforeEach
	void start() {
		container = TestContainers.start();
	}

	@AfterEach
	void stop() {
		TestContainers.stop(container);
	}

	@Test
	void runExecutesTheAppInItsAppScopeAndReturnsItsResult() {
		PropertyAccessor args = PropertyAccessor.empty();
		args.set("name", "ann");

		// The app reports whether the sandbox's current scope is the very scope it was handed,
		// plus the "name" argument, which gives "true ann".
		Object result = container.run((scope, a) -> (container.sandbox().get().current() == scope) + " " + a.getStr("name").orElse(""), args);

		assertEquals("true ann", result);
	}

	@Test
	void aFailingAppComesBackAsAppException() {
		IllegalStateException boom = new IllegalStateException("boom");

		AppException ex = assertThrows(AppException.class, () -> container.run((scope, args) -> {
			throw boom;
		}, PropertyAccessor.empty()));

		// Two layers: AppException wraps a ScopeException, which wraps the exact exception the app
		// threw.
		assertInstanceOf(ScopeException.class, ex.getCause());
		assertSame(boom, ex.getCause().getCause());
	}

	@Test
	void aSecondRunOfANotAllowedAppWaitsOrFails() throws Exception {
		// Two threads: one holds the first exclusive run, the other carries the waiting second run
		// while the test thread makes the NoWait call.
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			Exclusive first = new Exclusive();
			Future<Object> firstRun = pool.submit(() -> container.run(first, PropertyAccessor.empty()));
			// Waiting on started guarantees the first run is inside run before the competing
			// calls; without it NoWait could slip in first and succeed.
			assertTrue(first.started.await(10, TimeUnit.SECONDS));

			AppException rejected = assertThrows(AppException.class,
				() -> container.run(new Exclusive(), PropertyAccessor.empty(), BlockingStrategy.NoWait));
			assertInstanceOf(CannotScheduleApp.class, rejected.getCause());

			Exclusive second = new Exclusive();
			// Released in advance, so once the second run starts it returns immediately; only the
			// first run can hold it back.
			second.release.countDown();
			Future<Object> secondRun = pool.submit(() -> container.run(second, PropertyAccessor.empty(), BlockingStrategy.Wait));
			// Not starting within 300 ms shows that Wait blocks while the first instance is still
			// running.
			assertFalse(second.started.await(300, TimeUnit.MILLISECONDS));

			// Releasing the first run lets it finish and unblocks the waiting one; both return
			// "done".
			first.release.countDown();
			assertEquals("done", firstRun.get(10, TimeUnit.SECONDS));
			assertEquals("done", secondRun.get(10, TimeUnit.SECONDS));
		} finally {
			pool.shutdownNow();
		}
	}

	@Test
	void aNotAllowedRunWhoseCallerIsInterruptedLeavesNoBlockBehind() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			Exclusive first = new Exclusive();
			Future<Object> firstRun = pool.submit(() -> container.run(first, PropertyAccessor.empty()));
			assertTrue(first.started.await(10, TimeUnit.SECONDS));

			Future<Object> interrupted = pool.submit(() -> {
				// The caller's thread is interrupted before run, so the default strategy fails
				// with CannotScheduleApp, wrapped in the run's exception and then in
				// ExecutionException.
				Thread.currentThread().interrupt();
				return container.run(new Exclusive(), PropertyAccessor.empty());
			});
			ExecutionException ex = assertThrows(ExecutionException.class, () -> interrupted.get(10, TimeUnit.SECONDS));
			assertInstanceOf(CannotScheduleApp.class, ex.getCause().getCause());
			// The third run uses the default strategy and must still complete after the first
			// ends, which shows the interrupted attempt left nothing that blocks later runs.
			Exclusive third = new Exclusive();
			third.release.countDown();
			Future<Object> thirdRun = pool.submit(() -> container.run(third, PropertyAccessor.empty()));

			first.release.countDown();
			assertEquals("done", firstRun.get(10, TimeUnit.SECONDS));
			assertEquals("done", thirdRun.get(10, TimeUnit.SECONDS));
		} finally {
			pool.shutdownNow();
		}
	}

	@Test
	void schedulerStartsWithTheContainerAndStopsOnce() {
		IAppScheduler scheduler = TestContainers.config(container).rootServiceManager().require(IAppScheduler.class);

		assertTrue(scheduler.isStarted());
		// Starting a running scheduler throws, and so does starting one that has been stopped, so
		// it cannot be restarted.
		assertThrows(IllegalStateException.class, scheduler::start);
		scheduler.stop();
		assertFalse(scheduler.isStarted());
		assertTrue(scheduler.isStopped());
		assertThrows(IllegalStateException.class, scheduler::start);
	}

	@Test
	void closeEndsTheProcessorsAndALaterRunIsCancelled() throws Exception {
		IAppScheduler scheduler = TestContainers.config(container).rootServiceManager().require(IAppScheduler.class);

		scheduler.close();
		// close may finish asynchronously, so the test polls up to 100 times at 50 ms, about five
		// seconds, for isStopped.
		for (int i = 0; i < 100 && !scheduler.isStopped(); i++)
			Thread.sleep(50);

		assertTrue(scheduler.isStopped());
		// The preemptive timeout makes a run on a closed scheduler fail within 10 seconds instead
		// of hanging; it must be cancelled with CannotScheduleApp.
		AppException cancelled = assertTimeoutPreemptively(Duration.ofSeconds(10),
			() -> assertThrows(AppException.class, () -> scheduler.run((scope, args) -> "ran", PropertyAccessor.empty())));
		assertInstanceOf(CannotScheduleApp.class, cancelled.getCause());
	}

	/**
	 * Marked NotAllowed so that only one instance may run at a time. Each instance counts down
	 * started, waits up to 10 seconds for release, and always returns "done".
	 */
	@MultipleInstance(MultipleInstanceStrategy.NotAllowed)
	static class Exclusive implements IApp {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);

		@Override
		public Object run(AppScope scope, PropertyAccessor args) {
			started.countDown();
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that await cleared, so the caller can still see it.
				Thread.currentThread().interrupt();
			}
			return "done";
		}
	}
}
