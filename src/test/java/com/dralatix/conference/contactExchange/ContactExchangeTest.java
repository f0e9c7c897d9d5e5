/*
 * Robolectric test of the PIN contact exchange screen. It seeds four attendees, signs in as A4 and
 * opens the exchange component found in Globals.components. It then submits PINs and checks the
 * toast, the details screen each success opens, and the contacts list. submit() and rows() turn
 * the screen state into strings, so one assertEquals checks a whole outcome.
 */
package com.dralatix.conference.contactExchange;

import static com.dralatix.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactExchangeTest {

	private static long attendee(String id, String first, String last, String allowMessage, String allowExchange) {
		// The returned row id is what a details intent carries as its "ID" extra, so the tests
		// compare against it.
		return insert(CONFERENCE, "attendees", "attendeeId", id, "firstName", first, "lastName", last,
				"allowMessage", allowMessage, "allowExchange", allowExchange, "qmActive", "1");
	}

	/** Submits the PIN; answers the toast and the details screen it opened (null: none). */
	private static String submit(Activity screen, String pin) {
		((TextView) screen.findViewById(R.id.exchangeEditText)).setText(pin);
		screen.findViewById(R.id.exchangeSubmitButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent details = shadowOf(screen).getNextStartedActivity();
		// Yields, for example, "Ben Okafor was added to your contacts -> " + ben's row id, or just
		// the toast text when no details screen started.
		return ShadowToast.getTextOfLatestToast() + (details == null ? "" : " -> " + details.getLongExtra("ID", 0));
	}

	/** Each row's name, message button state and the ID its tap opens. */
	private static String rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		StringBuilder rows = new StringBuilder();
		// Each row is built with getView and clicked; every click must start an activity, or the
		// getLongExtra call fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			list.performItemClick(row, i, list.getItemIdAtPosition(i));
			rows.append(((TextView) row.findViewById(R.id.attendeeRowName)).getText())
					.append(row.findViewById(R.id.attendeeRowImage).isEnabled() ? " message" : "")
					.append(" -> ").append(shadowOf(screen).getNextStartedActivity().getLongExtra("ID", 0)).append(';');
		}
		return rows.toString();
	}

	@Test
	public void submittedPinsAreExchangedOnceAndListed() {
		attendee("A4", "Dan", "O'Neil", "1", "1");
		long ben = attendee("A2", "Ben", "Okafor", "0", "1");
		long anna = attendee("A1", "Anna", "Berg", "1", "1");
		attendee("A3", "Carla", "Diaz", "1", "0");
		signIn("A4", "token");
		int position = 0;
		// Finds the component whose class is ContactExchangeActivity; its index is the
		// componentPosition extra the screen expects.
		while (!Globals.components.get(position).className.equals(ContactExchangeActivity.class.getName())) {
			position++;
		}
		ActivityController<ContactExchangeActivity> controller = Robolectric.buildActivity(ContactExchangeActivity.class,
				new Intent().putExtra("componentPosition", position)).setup();
		Activity screen = controller.get();
		// The user's own PIN shown is the signed-in attendee id.
		assertEquals("A4", ((TextView) screen.findViewById(R.id.exchangePINText)).getText().toString());
		assertEquals("", rows(screen));

		// An empty PIN, an unknown id, and A3 (which exists but has allowExchange 0) are all
		// refused, as is the user's own PIN.
		assertEquals("Please enter a PIN", submit(screen, ""));
		assertEquals("No attendee has this PIN", submit(screen, "A9"));
		assertEquals("No attendee has this PIN", submit(screen, "A3"));
		assertEquals("This is your own PIN", submit(screen, "A4"));
		assertEquals("Ben Okafor was added to your contacts -> " + ben, submit(screen, "A2"));
		// A successful exchange clears the input field.
		assertEquals("", ((TextView) screen.findViewById(R.id.exchangeEditText)).getText().toString());
		assertEquals("Anna Berg was added to your contacts -> " + anna, submit(screen, "A1"));
		// A repeated PIN only toasts and starts no details screen, so no " -> id" suffix is added.
		assertEquals("Anna Berg is already in your contacts", submit(screen, "A1"));

		controller.pause().resume();
		// After resume, the list has A1 before A2, which is not the order they were exchanged.
		// Only A1 has the message button enabled, because A2 has allowMessage 0.
		assertEquals("Anna Berg message -> " + anna + ";Ben Okafor -> " + ben + ";", rows(screen));
	}
}
