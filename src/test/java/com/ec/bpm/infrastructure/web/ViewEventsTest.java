/*
 * Tests two web events and a formatter. NavigationRequested.forUrl moves the URL's query string
 * into its parameters, overriding given parameters of the same name without changing the given
 * accessor. UserNotificationAvailable builds its text from a resource bundle, looked up by class
 * name or passed as an instance, formatting the arguments into the pattern. Formats.DateTime gives
 * a short date-time text.
 */
package com.ec.bpm.infrastructure.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.events.NavigationRequested;
import com.ec.bpm.infrastructure.web.events.NavigationTarget;
import com.ec.bpm.infrastructure.web.events.UserNotificationAvailable;
import com.ec.bpm.util.PropertyAccessor;

import java.time.LocalDateTime;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;

class ViewEventsTest {

	static final Ref ViewRef = new Ref("view", new Object[] { "orders" });

	public static class Messages extends ListResourceBundle {
		@Override
		protected Object[][] getContents() {
			// %d takes the argument 4 and %% gives one percent sign, as the expected text "Saved 4
			// orders (100%)" shows.
			return new Object[][] { { "saved", "Saved %d orders (100%%)" } };
		}
	}

	@Test
	void navigationMovesQueryStringIntoParameters() {
		PropertyAccessor given = PropertyAccessor.build("page", "1", "sort", "date");
		NavigationRequested nav = NavigationRequested.forUrl(ViewRef, "/orders/list?page=3&state=open&empty=", "Orders", NavigationTarget.This, given);

		// page=3 and state=open leave the URL, while the empty-valued "empty=" stays in it; page 3
		// overrides the given 1 and sort=date is kept.
		assertEquals("/orders/list&empty=", nav.url());
		assertEquals("3", nav.parameters().getStr("page").get());
		assertEquals("open", nav.parameters().getStr("state").get());
		assertEquals("date", nav.parameters().getStr("sort").get());
		// The given accessor still holds page 1, so forUrl worked on its own parameters.
		assertEquals("1", given.getStr("page").get());
		assertEquals("Orders", nav.title());
		assertEquals(NavigationTarget.This, nav.target());
		assertThrows(UnsupportedOperationException.class, () -> nav.parameters().set("x", "y"));
		// No query string and null given parameters yield an empty parameter set.
		assertEquals(0, NavigationRequested.forUrl(ViewRef, "/home", null, NavigationTarget.New, null).parameters().size());
	}

	@Test
	void notificationTextComesFromBundleAndDateTimesFormatShort() {
		UserNotificationAvailable note = UserNotificationAvailable.fromBundle(ViewRef, UserNotificationType.Warning,
				Messages.class.getName(), "saved", 4);
		assertEquals("Saved 4 orders (100%)", note.getMessage());
		assertEquals(UserNotificationType.Warning, note.getType());
		assertEquals(ViewRef, note.source());
		// A key missing from the bundle throws instead of yielding empty text.
		assertThrows(MissingResourceException.class, () -> UserNotificationAvailable.fromBundle(ViewRef,
				UserNotificationType.Error, new Messages(), "unknown"));

		// The short form keeps month, day, hour and minute, dropping year and seconds.
		assertEquals("03-05 14:07", Formats.DateTime.toShortDateTime(LocalDateTime.of(2024, 3, 5, 14, 7, 59)));
	}
}
