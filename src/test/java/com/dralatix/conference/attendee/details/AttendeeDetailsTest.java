/*
 * Robolectric tests for the attendee details screen, reached the way a user reaches it: open()
 * builds the attendee list, taps a row and builds whatever activity that tap started. The tests
 * check the contact links and their privacy texts, the favourite button, the screen after
 * recreation, the add-to-contacts intent, and a second details class chosen through configuration.
 * setUp gives each test a freshly started stub server and the same three attendees. The favourite
 * test also depends on the user-info table myfavourites and on sign-in state set through the real
 * login screen.
 */
package com.dralatix.conference.attendee.details;

import static android.provider.ContactsContract.Intents.Insert.*;
import static com.dralatix.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.Constants;
import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.attendee.AttendeesActivity;
import com.dralatix.conference.databaseInfo.EventDatabasesTest;
import com.dralatix.conference.login.LoginActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.model.User;
import com.dralatix.stub.ConferenceServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The EventDatabasesTest shadow is applied so Activity.showDialog and dismissDialog run the real
 * Activity code; answer() then taps buttons on those dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EventDatabasesTest.PlatformDialogs.class)
public class AttendeeDetailsTest {

	@Before
	public void setUp() {
		Globals.SETTINGS.SERVER_URL = ConferenceServer.start();
		// Each row covers one gating case. A1 has every detail present and allowed. A2 hides its
		// email with allowEmail 0, has no phone and disallows messages. A4 has no email and hides
		// its phone with allowPhone 0. sortOrder equals the id, and the tests expect list rows 0,
		// 1 and 2 to be A1, A2 and A4.
		attendee("A1", "Anna", "anna.berg@example.org", "1", "+1 416 555 0101", "1", "1");
		attendee("A2", "Ben", "ben@example.org", "0", null, "1", "0");
		attendee("A4", "Dan", null, "1", "555 0104", "0", "1");
	}

	/**
	 * Flags are stored as "1" or "0" strings. lastName is always "Doe", and title and company are
	 * built from the first name, so a first name X gives "X Doe", "X's title" and "X Inc".
	 */
	private static void attendee(String id, String name, String email, String allowEmail, String phone,
			String allowPhone, String allowMessage) {
		insert(CONFERENCE, "attendees", "attendeeId", id, "firstName", name, "lastName", "Doe", "title", name + "'s title",
				"company", name + " Inc", "email", email, "allowEmail", allowEmail, "phone", phone, "allowPhone", allowPhone,
				"allowMessage", allowMessage, "mediumImageUrl", "http://img/" + id, "sortOrder", id, "publish", "1", "qmActive", "1");
	}

	private static void idle() {
		// Runs every task queued on the main looper, so work posted during setup or a click is
		// done before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 seconds, and idles the main looper after each sleep
	 * so results posted from background threads get delivered. The final assert fails the test if
	 * the condition never became true.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Taps the row of the attendee list and opens the details screen that the tap starts. */
	@SuppressWarnings("unchecked")
	private static Activity open(int row) throws Exception {
		Activity list = Robolectric.buildActivity(AttendeesActivity.class, new Intent().putExtra("componentPosition", 0))
				.setup().get();
		ListView listView = (ListView) list.findViewById(R.id.listView);
		// The row is clicked by position and adapter id without a row view. The intent it starts
		// is read from the shadow instead of being launched.
		listView.performItemClick(null, row, listView.getItemIdAtPosition(row));
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The class comes from the started intent, so a test that reconfigures the details
		// component gets that class here.
		Activity details = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()),
				intent).setup().get();
		idle();
		return details;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * button is a DialogInterface constant such as BUTTON_POSITIVE, and it is pressed on the most
	 * recently shown AlertDialog.
	 */
	private static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void detailsShowEmailAndPhoneAsTheAttendeeAllows() throws Exception {
		Activity anna = open(0);
		assertEquals("Anna Doe", text(anna, R.id.attendeeDetailsName));
		assertEquals("Anna Inc", text(anna, R.id.attendeeDetailsCompany));
		assertEquals("http://img/A1", anna.findViewById(R.id.attendeeDetailsPhoto).getTag(Constants.TAG_URL));
		assertTrue(anna.findViewById(R.id.attendeeDetailsButtonSendMessage).isEnabled());
		// Each getNextStartedActivity call consumes one started intent, so every click is checked
		// right after it is made.
		anna.findViewById(R.id.attendeeDetailsEmail).performClick();
		assertEquals("mailto:anna.berg@example.org", shadowOf(anna).getNextStartedActivity().getDataString());
		anna.findViewById(R.id.attendeeDetailsPhone).performClick();
		Intent dial = shadowOf(anna).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+1 416 555 0101", dial.getDataString());
		StringBuilder events = new StringBuilder();
		// The three analytics events must come in order: screen opened, email tapped, phone
		// tapped, each tagged with attendee id A1.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickAnalytics")) {
			events.append(item.msg).append(';');
		}
		assertEquals("AttendeeDetailsFragmentActivity: A1;AttendeeEmailView: A1;AttendeePhone: A1;", events.toString());

		Activity ben = open(1);
		// An email hidden by allowEmail 0 reads "Privacy settings on". A missing phone reads
		// "unavailable" even though allowPhone is 1, and allowMessage 0 disables the message
		// button.
		assertEquals("Privacy settings on", text(ben, R.id.attendeeDetailsEmail));
		assertEquals("Phone number unavailable", text(ben, R.id.attendeeDetailsPhone));
		assertFalse(ben.findViewById(R.id.attendeeDetailsButtonSendMessage).isEnabled());
		Activity dan = open(2);
		// A null email reads "Email unavailable"; a phone that is present but has allowPhone 0
		// reads "Privacy settings on".
		assertEquals("Email unavailable", text(dan, R.id.attendeeDetailsEmail));
		assertEquals("Privacy settings on", text(dan, R.id.attendeeDetailsPhone));
	}

	private static void signIn(Activity login, String password) {
		((EditText) login.findViewById(R.id.loginEmail)).setText("dan.oneil@example.org");
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		// The email is fixed; only the password varies between the failing and the succeeding
		// attempt.
		login.findViewById(R.id.loginButton).performClick();
	}

	private static int background(View button) {
		// Returns the drawable resource the background was inflated from, which tells the add icon
		// from the remove icon.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	private static String favourites() {
		// Each myfavourites row is flattened to attendeeId, objectType, objectId and qmActive, for
		// example A4 + Attendee + A1 + 1 = "A4AttendeeA11". group_concat over no rows yields null.
		return Database.getInstance(Globals.context, USER_INFO)
				.compileStatement("SELECT group_concat(attendeeId || objectType || objectId || qmActive) FROM myfavourites")
				.simpleQueryForString();
	}

	@Test
	public void favouritesAskASignInThenFollowTheAnswers() throws Exception {
		Activity anna = open(0);
		View favourite = anna.findViewById(R.id.centerMiddleBarButton);
		assertEquals(R.drawable.button_add, background(favourite));
		// With nobody signed in, the tap starts the login screen with detail_key LoginDetails
		// instead of asking anything.
		favourite.performClick();
		Intent intent = shadowOf(anna).getNextStartedActivity();
		assertEquals("LoginDetails", intent.getStringExtra("detail_key"));
		final Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// A wrong password only toasts; the login screen stays open and no user is signed in.
		signIn(login, "wrong");
		waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(User.getUserLoggedIn());
		signIn(login, "dan2013");
		// A correct password finishes login with RESULT_OK and makes A4 the signed-in attendee.
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("A4", User.getUserAttendeeId());

		favourite.performClick();
		// Declining leaves the icon and the table unchanged. Accepting stores the row and switches
		// to the remove icon.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(R.drawable.button_add, background(favourite));
		assertNull(favourites());
		favourite.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(R.drawable.button_remove, background(favourite));
		assertEquals("A4AttendeeA11", favourites());
		favourite.performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(R.drawable.button_remove, background(favourite));
		favourite.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(R.drawable.button_add, background(favourite));
		// Removing keeps the row and sets its qmActive to 0, so the table ends with
		// "A4AttendeeA10" rather than being empty.
		assertEquals("A4AttendeeA10", favourites());
	}

	@Test
	public void recreatedScreenShowsTheAttendeeOnceAndNoAnsweredDialog() throws Exception {
		// Qualified because this class has its own signIn(Activity, String). The screen is then
		// built straight from the intent the list produced for row 0.
		com.dralatix.Fixtures.signIn("A4", "token");
		ActivityController<AttendeeDetailsFragmentActivity> controller = Robolectric.buildActivity(
				AttendeeDetailsFragmentActivity.class, open(0).getIntent()).setup();
		controller.get().findViewById(R.id.centerMiddleBarButton).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		// After a dialog is answered, recreation must neither show it again nor add a second
		// fragment to attendeeFragment.
		controller.recreate();
		idle();
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.attendeeFragment)).getChildCount());
		assertEquals("Anna Doe", text(controller.get(), R.id.attendeeDetailsName));
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	/** Answers the add-to-contacts dialog and returns the extras of the contact it opens. */
	private static Bundle addToContacts(Activity details) {
		details.findViewById(R.id.rightMiddleBarButton).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(details).getNextStartedActivity();
		// The extras use the ContactsContract Intents.Insert keys imported statically (NAME,
		// PHONE, EMAIL and so on).
		assertEquals(Intent.ACTION_INSERT, intent.getAction());
		return intent.getExtras();
	}

	@Test
	public void addToContactsCopiesOnlyPresentAllowedDetails() throws Exception {
		Activity anna = open(0);
		anna.findViewById(R.id.rightMiddleBarButton).performClick();
		// Declining the add-to-contacts question starts no activity.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(anna).getNextStartedActivity());
		Bundle contact = addToContacts(anna);
		assertEquals("Anna Doe", contact.getString(NAME));
		assertEquals("Anna's title", contact.getString(JOB_TITLE));
		assertEquals("Anna Inc", contact.getString(COMPANY));
		assertEquals("+1 416 555 0101", contact.getString(PHONE));
		assertEquals("anna.berg@example.org", contact.getString(EMAIL));
		// Rows 1 and 2 each lack one detail and hide the other, so neither PHONE nor EMAIL may
		// appear in their contact.
		for (int row = 1; row <= 2; row++) {
			contact = addToContacts(open(row));
			assertFalse(contact.containsKey(PHONE) || contact.containsKey(EMAIL));
		}
	}

	@Test
	public void olderDetailsScreenShowsTheAttendeeWithItsPhoto() throws Exception {
		insert(CONFERENCE, "literals", "literalKey", "attendeePhotoUrlPrefix", "literalValue", "http://photos/");
		insert(USER_INFO, "attendeephotos", "attendeeId", "A1", "photoId", "901");
		forgetPhotoIds();
		QMDetailComponent component = new QMDetailComponent();
		component.className = AttendeeDetailsWithPhotoActivity.class.getName();
		// Registering the component under "AttendeeDetails" makes the list start
		// AttendeeDetailsWithPhotoActivity, as the instanceof check confirms.
		Globals.detailComponents.put("AttendeeDetails", component);
		Activity anna = open(0);
		assertTrue(anna instanceof AttendeeDetailsWithPhotoActivity);
		assertEquals("http://photos/901", anna.findViewById(R.id.attendeeDetailsPhoto).getTag(Constants.TAG_URL));
		assertEquals("Anna Doe", text(anna, R.id.attendeeDetailsName));
		assertEquals("anna.berg@example.org", text(anna, R.id.attendeeDetailsEmail));
	}
}
