/*
 * Robolectric test that seeds events, speakers and one attendee, reaches the search screen through
 * the start screen's search request, and checks what a typed query lists. The rows helper turns
 * each adapter row into text: a bracketed section header when the row starts a section, the
 * visible lines joined by "|", then the detail key and ID of any screen that tapping the row
 * starts. The window title carries the result count, and the test waits on it after each edit
 * before reading rows.
 */
package com.dralatix.conference.search;

import static com.dralatix.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.stub.ConferenceServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UniversalSearchTest {

	/** Each row: its section header if it starts one, its three lines, and the details its tap opens. */
	private static List<String> rows(Activity search) {
		ListView list = (ListView) search.findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The header text's parent decides whether a row starts a section; a row that
			// continues a section hides it and gets no bracketed prefix.
			View header = (View) row.findViewById(R.id.headerRowText).getParent();
			String text = header.getVisibility() == View.VISIBLE ? "[" + text(row, R.id.headerRowText) + "] " : "";
			for (int id : new int[] {R.id.rowTextTop, R.id.rowTextCenter, R.id.rowTextBottom}) {
				text += row.findViewById(id).getVisibility() == View.VISIBLE ? text(row, id) + "|" : "";
			}
			// Each row is tapped and the next started activity is read at once, so a row whose tap
			// starts nothing adds nothing; in the expected list only the attendee row opens a
			// screen.
			list.performItemClick(row, i, list.getItemIdAtPosition(i));
			Intent details = shadowOf(search).getNextStartedActivity();
			// getLongExtra falls back to 0 when the started intent has no "ID".
			rows.add(text + (details == null ? "" : details.getStringExtra("detail_key") + " " + details.getLongExtra("ID", 0)));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchRequestFindsEventsSpeakersAndAttendeesUnderTheirSections() throws Exception {
		// With the zone set to UTC, the start 1370250000 and end 1370253600 render as 9:00 AM -
		// 10:00 AM, an hour (3600 seconds) apart.
		PreferenceManager.getDefaultSharedPreferences(Globals.context).edit().putString("globalTimeZone", "UTC").commit();
		insert(CONFERENCE, "events", "eventId", "E1", "title", "Storage keynote", "eventDate", "2013-06-03",
				"startTime", "1370250000", "endTime", "1370253600", "location", "Hall A", "venue", "Metro Centre");
		insert(CONFERENCE, "events", "eventId", "E2", "title", "Lunch", "eventDate", "2013-06-03");
		insert(CONFERENCE, "speakers", "speakerId", "S1", "firstName", "Ann", "lastName", "Storey", "title", "CTO", "company", "Acme");
		insert(CONFERENCE, "speakers", "speakerId", "S2", "firstName", "Carl", "lastName", "Diaz", "company", "Initech");
		long ben = insert(CONFERENCE, "attendees", "attendeeId", "A1", "firstName", "Ben", "lastName", "Okafor",
				"title", "CIO", "company", "Storage Inc", "publish", "1", "qmActive", "1");
		Globals.SETTINGS.SERVER_URL = ConferenceServer.start();
		// The start screen launches activities while it sets up; clearing them leaves the search
		// screen as the next started activity.
		Activity start = Robolectric.buildActivity(ApplicationStart.class).setup().get();
		shadowOf(start).clearNextStartedActivities();
		assertTrue(start.onSearchRequested());
		final Activity search = Robolectric.buildActivity(UniversalSearchActivity.class,
				shadowOf(start).getNextStartedActivity()).setup().get();
		// Before anything is typed all five seeded records are counted: two events, two speakers
		// and one attendee.
		assertEquals("Results (5)", search.getTitle());
		EditText field = (EditText) ((ViewGroup) search.findViewById(R.id.pinContent)).getChildAt(0);
		field.setText("stor");
		// "stor" matches Storage keynote, Ann Storey and Ben Okafor's company Storage Inc, so 3;
		// Lunch and Carl Diaz drop out.
		waitFor(() -> search.getTitle().equals("Results (3)"));
		assertEquals(Arrays.asList("[Events] Monday June 3\n9:00 AM - 10:00 AM|Storage keynote|Hall A, Metro Centre|",
				"[Speakers] Ann Storey|CTO|Acme|", "[Attendees] Ben Okafor|CIO|Storage Inc|AttendeeDetails " + ben), rows(search));
		ListView list = (ListView) search.findViewById(R.id.listView);
		// Row 2's view is passed as the view to reuse for position 1, so the speaker row is built
		// on a recycled row; tapping its left image must open no alert dialog.
		View speaker = list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list);
		speaker.findViewById(R.id.rowImageLeft).performClick();
		assertNull(ShadowAlertDialog.getLatestDialog());

		// "zz" matches nothing, so the list is empty and its empty-text view shows.
		field.setText("zz");
		waitFor(() -> search.getTitle().equals("Results (0)"));
		assertEquals(0, rows(search).size());
		assertEquals(View.VISIBLE, search.findViewById(R.id.listEmptyText).getVisibility());
	}
}
