/*
 * Robolectric tests of the start screen against a stub conference server: choosing an event and
 * downloading its database on first start, the message badge and notifications driven by the
 * background updater, and downloading an update the server publishes. setUp points the app at a
 * fresh stub server and resets the static ParentActivity fields, so each test starts as a first
 * start with no message updater kept from an earlier one. The download helper checks that the next
 * started screen is the download screen, runs it and waits until it finishes.
 */
package com.dralatix.conference.start;

import static com.dralatix.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.attendee.AttendeesActivity;
import com.dralatix.conference.databaseInfo.DatabaseInfoActivity;
import com.dralatix.conference.databaseInfo.DownloadDatabaseActivity;
import com.dralatix.conference.databaseInfo.EventDatabasesTest;
import com.dralatix.conference.message.MessagesActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.database.NewDatabaseUpdateService;
import com.dralatix.quickstart.model.User;
import com.dralatix.stub.ConferenceServer;
import com.dralatix.utility.BackgroundMessageUpdater;
import com.dralatix.utility.QMSharedPreferenceUtility;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EventDatabasesTest.PlatformDialogs.class)
public class ApplicationStartTest {
	/**
	 * Epoch seconds stored as the last server update; the update test expects the downloaded
	 * update to be later than this.
	 */
	private static final String DEFAULT_LAST_UPDATE = "1369008000";

	@Before
	public void setUp() {
		Globals.SETTINGS.SERVER_URL = ConferenceServer.start();
		ParentActivity.firstStart = true;
		ParentActivity.mMessageUpdater = null;
	}

	/**
	 * Moves the pager to each page in turn, without smooth scrolling so the page changes at once,
	 * and searches that page's focusable views for a TextView with the title; throws
	 * AssertionError when no page has one.
	 */
	private static View icon(Activity start, String title) {
		ViewPager pager = (ViewPager) start.findViewById(R.id.horizontalPager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			for (View name : pager.getFocusables(View.FOCUS_FORWARD)) {
				if (name instanceof TextView && title.equals(((TextView) name).getText().toString())) {
					return name;
				}
			}
		}
		throw new AssertionError("No icon " + title);
	}

	/** Runs the download screen that the start screen opened; waits until it is done. */
	private static void download(Activity start) throws InterruptedException {
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(DownloadDatabaseActivity.class.getName(), intent.getComponent().getClassName());
		Activity download = Robolectric.buildActivity(DownloadDatabaseActivity.class, intent).setup().get();
		waitFor(download::isFinishing);
	}

	@Test
	public void firstStartDownloadsTheChosenEventWhoseAttendeesTheIconOpens() throws Exception {
		Activity start = Robolectric.buildActivity(ApplicationStart.class).setup().get();
		// Two pager pages, with the page indicator shown.
		assertEquals(2, ((ViewPager) start.findViewById(R.id.horizontalPager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, start.findViewById(R.id.pagerIndicator).getVisibility());
		// No last update is stored in this test, and the first activity the start screen starts is
		// the event chooser.
		Intent events = shadowOf(start).getNextStartedActivity();
		Activity list = Robolectric.buildActivity(DatabaseInfoActivity.class, events).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The chooser fills its list asynchronously; the stub server offers two events.
		waitFor(() -> rows.getCount() == 2);
		rows.performItemClick(null, 1, rows.getItemIdAtPosition(1));
		// Picking row 1 sets the chooser's result, which is handed back to the start screen as if
		// the chooser had finished; the start screen then opens the download screen.
		shadowOf(start).receiveResult(events, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		download(start);
		assertTrue(Database.swapDatabase());

		icon(start, "Attendees").performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		// The Attendees icon passes its place in the component list, here 1.
		assertEquals(1, intent.getIntExtra("componentPosition", -1));
		Activity attendees = Robolectric.buildActivity(AttendeesActivity.class, intent).setup().get();
		ListView attendeeRows = (ListView) attendees.findViewById(R.id.listView);
		assertEquals(2, attendeeRows.getCount());
		assertEquals("Ivan Petrov", ((TextView) attendeeRows.getAdapter().getView(0, null, attendeeRows)
				.findViewById(R.id.attendeeRowName)).getText().toString());
	}

	@Test
	public void messageCountsInTheBadgeNotifiesAndOpeningTheInboxReadsIt() throws Exception {
		// A stored last update, unlike in the first test where none exists and the chooser opens.
		insert(CONFERENCE, "serverupdate", "lastUpdate", DEFAULT_LAST_UPDATE);
		// Attendee A2 is the message sender, so the inbox shows the name Ben Okafor.
		insert(CONFERENCE, "attendees", "attendeeId", "A2", "firstName", "Ben", "lastName", "Okafor");
		logIn("anna.berg@example.org", "anna2013");
		// The badge is expected to read one more than the messages the server already holds for
		// this user.
		int before = rpc("getMessages", User.getUserAuthenticationToken(), 0).getJSONArray("messages").length();
		ActivityController<ApplicationStart> controller = Robolectric.buildActivity(ApplicationStart.class).setup();
		// Push registration finishes after setup; its stored value marks the screen as ready.
		waitFor(() -> QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, "pushRegisteredWithQS") != null);

		// sendInAppMessage answers null when the message is accepted.
		assertNull(ConferenceServer.sendInAppMessage("Default", "A2", "A1", "Lunch at noon?"));
		// Advancing the main looper by one update interval lets the background message updater
		// poll once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BackgroundMessageUpdater.UPDATE_INTERVAL_MILLIS));
		TextView badge = (TextView) controller.get().findViewById(R.id.mainMsgBadgeNumber);
		waitFor(() -> badge.getText().toString().equals(String.valueOf(before + 1)));
		NotificationManager notifications = (NotificationManager) Globals.context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// The notification's content intent opens the inbox.
		Intent inbox = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MessagesActivity.class.getName(), inbox.getComponent().getClassName());

		ListView rows = (ListView) Robolectric.buildActivity(MessagesActivity.class, inbox).setup().get().findViewById(R.id.listView);
		View newest = rows.getAdapter().getView(0, null, rows);
		assertEquals("Ben Okafor", ((TextView) newest.findViewById(R.id.messageRowFrom)).getText().toString());
		assertEquals("Lunch at noon?", ((TextView) newest.findViewById(R.id.messageRowText)).getText().toString());
		// Pausing and resuming refreshes the badge, which reads 0 once the inbox has been opened.
		controller.pause().resume();
		assertEquals("0", badge.getText().toString());

		controller.pause().stop().destroy();
		// Sent after the first start screen is destroyed; a new start screen must count just this
		// unread message, so its badge reads 1.
		assertNull(ConferenceServer.sendInAppMessage("Default", "A2", "A1", "Still on for lunch?"));
		TextView again = (TextView) Robolectric.buildActivity(ApplicationStart.class).setup().get().findViewById(R.id.mainMsgBadgeNumber);
		waitFor(() -> again.getText().toString().equals("1"));
	}

	@Test
	public void updatePublishedOnTheServerIsDownloadedOnReturnToTheStartScreen() throws Exception {
		insert(CONFERENCE, "serverupdate", "lastUpdate", DEFAULT_LAST_UPDATE);
		ActivityController<ApplicationStart> controller = Robolectric.buildActivity(ApplicationStart.class).setup();
		// The start screen starts the update service; the test runs it by hand after the server
		// publishes an update.
		Intent service = shadowOf(controller.get()).getNextStartedService();
		ConferenceServer.publishUpdate("Default");
		Robolectric.buildService(NewDatabaseUpdateService.class, service).create().startCommand(0, 1);
		// The service records that an update is waiting by setting this flag.
		waitFor(() -> QMSharedPreferenceUtility.getBooleanSharedPreferences(Globals.context, "shouldDBJSONUpdateRequest", false));

		// Running the full return through restart makes the start screen act on the flag and open
		// the download screen.
		controller.pause().stop().restart().start().resume();
		download(controller.get());
		assertTrue(Database.getLastServerUpdate(Globals.context) > Long.parseLong(DEFAULT_LAST_UPDATE));
	}
}
