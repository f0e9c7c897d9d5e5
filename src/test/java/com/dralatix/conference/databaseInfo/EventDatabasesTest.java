/*
 * Robolectric tests of the event list (DatabaseInfoActivity) and the event database download
 * screen against a stub server. They cover listing by category, refreshing, choosing an event,
 * falling back to stored rows when the server cannot be reached, and swapping in a downloaded
 * events database. PlatformDialogs is also declared here, and AttendeeDetailsTest reuses it.
 */
package com.dralatix.conference.databaseInfo;

import static com.dralatix.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.stub.ConferenceServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EventDatabasesTest.PlatformDialogs.class)
public class EventDatabasesTest {
	/**
	 * Event names the stub server returns, in list order.
	 */
	private static final List<String> EVENTS = Arrays.asList("Spring Energy Summit 2013", "Harbour Energy Expo 2013");

	/** Robolectric prepares a managed dialog before creating it; this keeps the platform's order. */
	@Implements(Activity.class)
	public static class PlatformDialogs extends ShadowActivity {
		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return Reflector.reflector(Real.class, realActivity).showDialog(id, args);
		}

		@Implementation
		protected void dismissDialog(int id) {
			Reflector.reflector(Real.class, realActivity).dismissDialog(id);
		}
	}

	@ForType(Activity.class)
	interface Real {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);
	}

	@Before
	public void setUp() {
		Globals.SETTINGS.SERVER_URL = ConferenceServer.start();
	}

	/** Opens the event list as the start screen does and waits until the list is bound. */
	private static Activity openEventList(Intent intent) throws InterruptedException {
		Activity activity = Robolectric.buildActivity(DatabaseInfoActivity.class, intent).setup().get();
		// The refresh button turning VISIBLE is the signal that loading has finished and the list
		// is bound.
		waitFor(() -> activity.findViewById(R.id.rightMiddleBarButton).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static List<String> names(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is a TextView, so its text is the event name.
			names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return names;
	}

	@Test
	public void eventListFromTheServerIsStoredWithTheCategoryAndRefreshed() throws Exception {
		// The category extra filters the list, sets the header title, and is stored with the rows
		// fetched from the server.
		Activity activity = openEventList(new Intent(Globals.context, DatabaseInfoActivity.class).putExtra("category", "Energy"));
		assertEquals(EVENTS, names(activity));
		assertEquals("Energy", ((TextView) activity.findViewById(R.id.headerBarTitle)).getText().toString());
		assertEquals(2, DatabaseInfo.getDatabaseInfoGetDatabaseByCategory("Energy").getCount());

		// A stale stored event in the same category. After refresh, only the two server events
		// remain anywhere, so refresh replaces stored rows rather than adding to them.
		insert(Database.APPLICATION_DB, "databaseinfo", "shortName", "Old", "name", "Old Event", "category", "Energy");
		Button refresh = (Button) activity.findViewById(R.id.rightMiddleBarButton);
		assertEquals("Refresh", refresh.getText().toString());
		refresh.performClick();
		// The button is hidden while the refresh runs and comes back when it ends.
		assertEquals(View.GONE, refresh.getVisibility());
		waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		assertEquals(EVENTS, names(activity));
		assertEquals(2, DatabaseInfo.getDatabaseInfoGetAllDatabase().getCount());
	}

	@Test
	public void tapMakesTheEventCurrentAndReturnsEventChosen() throws Exception {
		Activity activity = openEventList(new Intent(Globals.context, DatabaseInfoActivity.class));
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Row 1 becomes the current context for "Default". Its time zone is written to
		// preferences, and the screen finishes with RESULT_OK and APPLICATION_START_EVENT_CHOSEN
		// set.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		assertEquals("Expo", DatabaseInfo.getCurrentContextName("Default"));
		assertEquals("America/Vancouver", PreferenceManager.getDefaultSharedPreferences(activity).getString("globalTimeZone", null));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, false));
	}

	@Test
	public void unreachableServerStillShowsTheStoredList() throws Exception {
		insert(Database.APPLICATION_DB, "databaseinfo", "shortName", "Default", "name", "Stored Summit");
		// Port 1 on loopback refuses the connection, so the fetch fails, yet the stored row is
		// still listed and the download screen still finishes.
		Globals.SETTINGS.SERVER_URL = "http://127.0.0.1:1/";
		assertEquals(Arrays.asList("Stored Summit"), names(openEventList(new Intent(Globals.context, DatabaseInfoActivity.class))));
		Activity download = Robolectric.buildActivity(DownloadDatabaseActivity.class).setup().get();
		waitFor(download::isFinishing);
	}

	@Test
	public void downloadReplacesTheEventsDatabaseThenFindsNothingNewer() throws Exception {
		DatabaseInfo.setCurrentContextName("Expo");
		insert(CONFERENCE, "attendees", "attendeeId", "X1", "publish", "1", "qmActive", "1");
		// X1 goes into the current events database, and there is nothing to swap in before the
		// download.
		assertFalse(Database.swapDatabase());
		Activity download = Robolectric.buildActivity(DownloadDatabaseActivity.class).setup().get();
		waitFor(download::isFinishing);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The progress dialog's last shown value is "99%".
		assertEquals("99%", ((TextView) dialog.findViewById(R.id.dialogPercentage)).getText().toString());
		assertTrue(Database.swapDatabase());
		Cursor attendees = Attendee.getAttendeesListSortBy(null);
		List<String> ids = new ArrayList<String>();
		while (attendees.moveToNext()) {
			ids.add(attendees.getString(attendees.getColumnIndex("attendeeId")));
		}
		// After the swap, the attendees are the downloaded B2 and B1, and X1 is gone, so the whole
		// database was replaced.
		assertEquals(Arrays.asList("B2", "B1"), ids);

		long lastUpdate = Database.getLastServerUpdate(Globals.context);
		Activity again = Robolectric.buildActivity(DownloadDatabaseActivity.class).setup().get();
		waitFor(again::isFinishing);
		// A second download shows no new dialog and leaves the last server update unchanged.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(lastUpdate, Database.getLastServerUpdate(Globals.context));
	}
}
