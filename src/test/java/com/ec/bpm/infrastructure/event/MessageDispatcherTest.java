/*
 * Checks MessageDispatcher and its variants. @Handles and @Accepts methods, and lambdas registered
 * with on, receive posted messages. Events returned by a handler are delivered after the current
 * handlers finish. A failing handler surfaces as MessageDeliveryFailure without stopping later
 * posts. ScopedMessageDispatcher delivers inside a MessageScope,
 * SingleTypeMessageDispatcherBuilder binds only public handlers, and QueryDispatcher falls back to
 * a parent. Shop's methods append to the shared seen list, whose content each test asserts.
 */
package com.ec.bpm.infrastructure.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.TestContainers;
import com.ec.bpm.util.UuidRef;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MessageDispatcherTest {

	private final List<String> seen = new ArrayList<>();

	@Test
	void handlersAndTheirFollowUpsAreDeliveredInOrder() {
		Container container = TestContainers.start();
		try {
			// Shop is subscribed to the container and the lambda to the scope's dispatcher, so
			// both receive what is posted in the scope.
			container.subscribe(new Shop());
			TestContainers.inScope(container, scope -> {
				scope.messageDispatcher().on(Shipped.class, e -> {
					seen.add("lambda shipped");
					return null;
				});
				// Order reaches order and publicOrder. order returns Paid and Shipped; paid then
				// returns Paid(true), which is delivered after Shipped.
				scope.messageDispatcher().post(new Order());
				return null;
			});
		} finally {
			TestContainers.stop(container);
		}

		// The two Order handlers of one object run in reflection order; their follow-ups come after both.
		assertEquals(Set.of("order", "public order"), Set.copyOf(seen.subList(0, 2)));
		// Trace: Paid gives "paid", Shipped gives "shipped" and then "lambda shipped", and the
		// queued Paid(true) gives "paid again", which returns null and ends the chain.
		assertEquals(List.of("paid", "shipped", "lambda shipped", "paid again"), seen.subList(2, seen.size()));
	}

	@Test
	void aFailingHandlerIsReportedAndTheDispatcherGoesOn() {
		MessageDispatcher dispatcher = MessageDispatcher.create();
		IllegalStateException boom = new IllegalStateException("boom");
		// This lambda fails on every Paid.
		dispatcher.on(Paid.class, e -> {
			throw boom;
		});
		dispatcher.registerAll(new Shop());
		Paid paid = new Paid();

		// The failure carries the posted Paid and the lambda's exception. No "paid" is recorded
		// for this post.
		MessageDeliveryFailure failure = assertThrows(MessageDeliveryFailure.class, () -> dispatcher.post(paid));
		// After the failure the dispatcher still delivers the next message.
		dispatcher.post(new Shipped());
		dispatcher.flush();
		dispatcher.close();

		assertSame(paid, failure.message());
		assertSame(boom, failure.getCause());
		assertEquals(List.of("shipped"), seen);
		// Once closed, the dispatcher rejects posts with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> dispatcher.post(new Shipped()));
	}

	@Test
	void scopedDispatcherDeliversInsideAMessageScope() {
		Container container = TestContainers.start();
		try {
			ScopedMessageDispatcher dispatcher = ScopedMessageDispatcher.create(container.sandbox());
			Order order = new Order();
			dispatcher.on(Order.class, o -> {
				// Inside delivery, the sandbox's current scope is a MessageScope holding the
				// posted message.
				MessageScope scope = (MessageScope) container.sandbox().get().current();
				seen.add(scope.message() == order ? "in scope" : "other scope");
				return null;
			});

			dispatcher.post(order);
		} finally {
			TestContainers.stop(container);
		}

		assertEquals(List.of("in scope"), seen);
	}

	@Test
	void singleTypeBuilderBindsThePublicHandlersToEachObject() {
		SingleTypeMessageDispatcherBuilder<Shop> builder = SingleTypeMessageDispatcherBuilder.of(Shop.class);

		// Each create binds handlers to a new Shop, and only the public ones fire: shipped, and
		// publicOrder but not order, so no follow-ups are posted.
		builder.create(new Shop()).post(new Shipped());
		builder.create(new Shop()).post(new Order());

		assertEquals(List.of("shipped", "public order"), seen);
	}

	@Test
	void queriesAreAnsweredLocallyOrByTheParent() {
		QueryDispatcher parent = QueryDispatcher.create();
		parent.registerAll(new Catalog());
		QueryDispatcher child = QueryDispatcher.createWithParent(parent);
		// The child answers Price itself. Name falls back to the parent's Catalog, and Stock,
		// which has no answerer in either, yields null.
		child.on(Price.class, q -> 5);

		assertEquals(5, (Integer) child.query(new Price()));
		assertEquals("boat", child.query(new Name()));
		assertNull(child.query(new Stock()));
		// A second answerer for a query type already answered is rejected.
		assertThrows(IllegalStateException.class, () -> child.on(Price.class, q -> 6));
		// An answerer that throws is wrapped in MessageDeliveryFailure, and the expected message
		// mentions "broken".
		MessageDeliveryFailure failure = assertThrows(MessageDeliveryFailure.class, () -> parent.query(new Broken()));
		assertTrue(failure.getMessage().contains("broken"));
	}

	/**
	 * Inner class, so its methods write into the test's seen list.
	 */
	class Shop {
		@Handles(Order.class)
		List<Event> order(Order order) {
			seen.add("order");
			return List.of(new Paid(), new Shipped());
		}

		@Handles(Order.class)
		public void publicOrder(Order order) {
			seen.add("public order");
		}

		@Accepts(Paid.class)
		Event paid(Paid paid) {
			seen.add(paid.again ? "paid again" : "paid");
			// Returning null ends the chain, so Paid(true) yields no further event.
			return paid.again ? null : new Paid(true);
		}

		@Accepts(Shipped.class)
		public void shipped(Shipped shipped) {
			seen.add("shipped");
		}
	}

	static class Catalog {
		@Answers(Name.class)
		String name(Name query) {
			return "boat";
		}

		@Answers(Broken.class)
		String broken(Broken query) {
			throw new IllegalStateException();
		}
	}

	static class Order extends Command {
	}

	static class Paid extends Event {
		final boolean again;

		Paid() {
			this(false);
		}

		Paid(boolean again) {
			super(UuidRef.create("paid"));
			this.again = again;
		}
	}

	static class Shipped extends Event {
		Shipped() {
			super(UuidRef.create("shipped"));
		}
	}

	/**
	 * The type argument is the answer type, so child.query returns an Integer here.
	 */
	static class Price extends Query<Integer> {
	}

	static class Name extends Query<String> {
	}

	static class Stock extends Query<Integer> {
	}

	static class Broken extends Query<String> {
	}
}
