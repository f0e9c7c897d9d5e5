/*
 * Drives the attendee list screens under Robolectric and checks what each screen's adapter builds:
 * order, section headers, photo URLs, message buttons, titles, empty text, search and sending a
 * message. Rows are put straight into the conference and user databases before a screen opens,
 * because open builds the activity and idles the main looper so the list has loaded. setUp points
 * the app at a local ConferenceServer, which the messaging test also calls directly with rpc.
 */
package com.dralatix.conference.attendee;

import static com.dralatix.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.Constants;
import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.search.AttendeeSearchActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.stub.ConferenceServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttendeeListsTest {

	@Before
	public void setUp() {
		// The server URL is set before any screen opens, since each request reads
		// Globals.SETTINGS.SERVER_URL when it is sent.
		Globals.SETTINGS.SERVER_URL = ConferenceServer.start();
		insert(CONFERENCE, "literals", "literalKey", "attendeePhotoUrlPrefix", "literalValue", "http://photos/");
		// Only A2 has a stored photo id, so only Ben Okafor's image gets a full URL: the prefix
		// plus 902. The other rows carry an empty URL tag and show as "photo:".
		insert(USER_INFO, "attendeephotos", "attendeeId", "A2", "photoId", "902");
	}

	/**
	 * A5 is the one row with publish 0 and is left out, leaving four rows in the order of
	 * sortOrder: Dan 1, Ben 2, Anna 3, Carla 4. A3 is the only attendee with allowMessage 0.
	 */
	private static void attendees() {
		attendee("A1", "Anna", "Berg", "3", "1", "1");
		attendee("A2", "Ben", "Okafor", "2", "1", "1");
		attendee("A3", "Carla", "Diaz", "4", "0", "1");
		attendee("A4", "Dan", "O'Neil", "1", "1", "1");
		attendee("A5", "Eve", "Hidden", "0", "1", "0");
	}

	private static void attendee(String id, String first, String last, String sortOrder, String allowMessage, String publish) {
		// qmActive is 1 on every row, so publish is the only visibility flag that differs.
		insert(CONFERENCE, "attendees", "attendeeId", id, "firstName", first, "lastName", last, "sortOrder", sortOrder,
				"allowMessage", allowMessage, "publish", publish, "qmActive", "1");
	}

	/** Opens the screen as a main-screen icon does. */
	private static Activity open(Class<? extends Activity> screen) {
		int position = 0;
		// Picks the first configured component whose className is the screen. An unconfigured
		// screen runs the index past the end of the list.
		while (!Globals.components.get(position).className.equals(screen.getName())) {
			position++;
		}
		QMComponent component = Globals.components.get(position);
		Intent intent = new Intent(Globals.context, screen).putExtra("componentPosition", position)
				.putExtra("componentArgument", component.argument);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Each row: its section header if it starts one, the name, and the photo URL or message button. */
	private static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds a fresh row for every position, so no earlier row's state
			// is reused.
			View row = list.getAdapter().getView(i, null, list);
			ImageView image = (ImageView) row.findViewById(R.id.attendeeRowImage);
			View header = (View) row.findViewById(R.id.headerRowText).getParent();
			String section = header.getVisibility() == View.VISIBLE ? "[" + text(row, R.id.headerRowText) + "] " : "";
			// An image that is not VISIBLE adds nothing. A URL tag means a photo. Otherwise the
			// image is a message button, and enabled tells whether messaging is allowed.
			String accessory = image.getVisibility() != View.VISIBLE ? ""
					: image.getTag(Constants.TAG_URL) != null ? " photo:" + image.getTag(Constants.TAG_URL)
					: image.isEnabled() ? " message" : " no message";
			rows.add(section + text(row, R.id.attendeeRowName) + accessory);
		}
		return rows;
	}

	@Test
	public void listScreensShowActivePublishedAttendeesInSections() {
		attendees();
		// Registers AttendeeDetails so that a tap on a row opens that class.
		Globals.detailComponents.put("AttendeeDetails", new QMDetailComponent());
		Globals.detailComponents.get("AttendeeDetails").className = "com.example.Details";

		Activity activity = open(AttendeesActivity.class);
		// Headers follow the last-name initial and appear only where it changes: Dan O'Neil starts
		// O, Ben Okafor shares O and gets none, then B and D.
		assertEquals(Arrays.asList("[O] Dan O'Neil photo:", "Ben Okafor photo:http://photos/902", "[B] Anna Berg photo:",
				"[D] Carla Diaz photo:"), rows(activity));
		// The count of 4 leaves out the unpublished Eve.
		assertEquals("Attendees (4)", text(activity.findViewById(R.id.headerBarLayout), R.id.headerBarTitle));
		assertEquals("O", text(activity.findViewById(R.id.contentsHeaderView), R.id.headerRowText));
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Position 2 is Anna Berg. The started intent must carry her adapter row id as ID and the
		// detail key.
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.Details", details.getComponent().getClassName());
		assertEquals(list.getItemIdAtPosition(2), details.getLongExtra("ID", 0));
		assertEquals("AttendeeDetails", details.getStringExtra("detail_key"));

		activity = open(AttendeeTab.class);
		// AttendeeTab rows show no photo or button, and the pinned header is hidden.
		assertEquals(Arrays.asList("[O] Dan O'Neil", "Ben Okafor", "[B] Anna Berg", "[D] Carla Diaz"), rows(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.contentsHeaderView).getVisibility());

		// Carla Diaz has allowMessage 0, so her button is disabled ("no message").
		List<String> messageRows = Arrays.asList("[O] Dan O'Neil message", "Ben Okafor message", "[B] Anna Berg message",
				"[D] Carla Diaz no message");
		assertEquals(messageRows, rows(open(AttendeesActivity2.class)));
		activity = open(AttendeeTab1.class);
		assertEquals(messageRows, rows(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.headerBarLayout).getVisibility());
	}

	@Test
	public void contactAttendeesFollowTheirSortBy() {
		// Both rows have the same sortOrder, so the order falls to SortBy: by default Adams comes
		// before Zeller. With First, Anna comes first but the headers stay on last-name initials.
		attendee("A1", "Anna", "Zeller", "1", "1", "1");
		attendee("A2", "Ben", "Adams", "1", "1", "1");
		assertEquals(Arrays.asList("[A] Ben Adams message", "[Z] Anna Zeller message"), rows(open(AttendeeTab1.class)));
		// Set on every component, because open may pick any of them by className. The arguments
		// are removed afterwards so the default order returns.
		for (QMComponent component : Globals.components) {
			component.arguments.put("SortBy", "First");
		}
		assertEquals(Arrays.asList("[Z] Anna Zeller message", "[A] Ben Adams message"), rows(open(AttendeeTab1.class)));
		for (QMComponent component : Globals.components) {
			component.arguments.remove("SortBy");
		}
		assertEquals(Arrays.asList("[A] Ben Adams message", "[Z] Anna Zeller message"), rows(open(AttendeeTab1.class)));
	}

	@Test
	public void emptyTableShowsNoAttendeesFound() {
		// No attendees are inserted in this test, so each screen shows its empty text.
		for (Class<? extends Activity> screen : Arrays.asList(AttendeesActivity.class, AttendeeTab.class, AttendeeTab1.class)) {
			View empty = open(screen).findViewById(R.id.listEmptyText);
			assertEquals(View.VISIBLE, empty.getVisibility());
			assertEquals("No Attendees Found", ((TextView) empty).getText().toString());
		}
	}

	@Test
	public void searchFiltersByNameWithTheCount() throws Exception {
		attendees();
		Activity list = open(AttendeesActivity.class);
		list.findViewById(R.id.searchBarButton).performClick();
		final Activity search = Robolectric.buildActivity(AttendeeSearchActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The search field is the first child of pinContent.
		EditText field = (EditText) ((ViewGroup) search.findViewById(R.id.pinContent)).getChildAt(0);

		// "o" matches Ben Okafor, and Dan O'Neil only by its capital O, so the match ignores case.
		// The title is updated off the main thread, hence waitFor.
		field.setText("o");
		waitFor(() -> search.getTitle().equals("Attendees (2)"));
		// AttendeeDetails is not registered in this test, yet the first row must still accept
		// taps.
		assertEquals(Arrays.asList("[O] Dan O'Neil photo:", "Ben Okafor photo:http://photos/902"), rows(search));
		// AttendeeDetails is configured: rows take taps.
		assertTrue(((ListView) search.findViewById(R.id.listView)).getAdapter().isEnabled(0));

		// Nothing matches "zz", so the count reads 0 and the empty text shows.
		field.setText("zz");
		waitFor(() -> search.getTitle().equals("Attendees (0)"));
		assertEquals(0, rows(search).size());
		assertEquals(View.VISIBLE, search.findViewById(R.id.listEmptyText).getVisibility());
	}

	/** Taps Ben Okafor's message button and sends the text. */
	private static void message(Activity activity, String text) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Position 1 is Ben Okafor, and his row image is the message button.
		list.getAdapter().getView(1, null, list).findViewById(R.id.attendeeRowImage).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void messageButtonSendsTheTextToTheAttendee() throws Exception {
		attendees();
		// Dan O'Neil, id A4, becomes the signed-in sender.
		logIn("dan.oneil@example.org", "dan2013");
		// Ben's token comes from a direct login that is not stored, so Dan stays signed in.
		String ben = rpc("login", "ben.okafor@example.org", "ben2013", "Default").getString("token");
		// The count before is taken so that messages already on the server do not affect the
		// check.
		int before = rpc("getMessages", ben, 0).getJSONArray("messages").length();
		Activity activity = open(AttendeesActivity2.class);

		// The empty text must send nothing: the two taps give one toast and one new message.
		message(activity, "");
		message(activity, "See you at the keynote");
		waitFor(() -> "Message sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ShadowToast.shownToastCount());

		JSONArray messages = rpc("getMessages", ben, 0).getJSONArray("messages");
		assertEquals(before + 1, messages.length());
		// The new message is expected at the end of Ben's list, at index before.
		JSONObject message = messages.getJSONObject(before);
		assertEquals("See you at the keynote", message.getString("message"));
		assertEquals("A4", message.getString("fromAttendeeId"));
	}
}
