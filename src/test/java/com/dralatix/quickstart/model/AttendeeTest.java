/*
 * Robolectric tests of the Attendee queries over six seeded attendees, two of whom have photos in
 * the user-info database. a5 is unpublished and a6 inactive, so neither appears in any list or
 * filter; the others differ in sort order, letter case and apostrophes to pin down ordering and
 * matching.
 */
package com.dralatix.quickstart.model;

import static com.dralatix.Fixtures.*;
import static org.junit.Assert.*;

import android.database.Cursor;

import com.dralatix.Fixtures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendeeTest {

	/**
	 * Every column is passed as a string, flags and sort order included.
	 */
	private static void attendee(String id, String first, String last, String company, String state, String sortOrder, String publish, String active) {
		insert(CONFERENCE, "attendees", "attendeeId", id, "firstName", first, "lastName", last, "company", company,
				"state", state, "sortOrder", sortOrder, "publish", publish, "qmActive", active);
	}

	@Before
	public void setUp() {
		attendee("a1", "Ann", "Zed", "Acme", "Maryland", "1", "1", "1");
		attendee("a2", "bob", "adams", "Beta", "Arizona", "2", "1", "1");
		attendee("a3", "Carl", "Adams", "acme Corp", "Texas", "2", "1", "1");
		attendee("a4", "Dan", "O'Brien", "Gamma", "Ohio", "2", "1", "1");
		attendee("a5", "Eve", "O'Brien", "Acme", "Maryland", "0", "0", "1");
		attendee("a6", "Fay", "O'Brien", "Acme", "Maryland", "0", "1", "0");
		insert(USER_INFO, "attendeephotos", "attendeeId", "a1", "photoId", "p1");
		insert(USER_INFO, "attendeephotos", "attendeeId", "a3", "photoId", "p3");
	}

	/** Values of the column in every row, closing the cursor. */
	private static List<String> column(Cursor cursor, String column) {
		List<String> values = new ArrayList<String>();
		for (Attendee attendee : Attendee.getAttendees(cursor)) {
			values.add(attendee.getString(column));
		}
		cursor.close();
		return values;
	}

	@Test
	public void listIsOrderedWithPhotosOfActivePublishedAttendees() {
		Cursor cursor = Attendee.getAttendeesListSortBy(null);
		// a1 has sort order 1 and leads; among the 2s, bob adams and Carl Adams precede Dan
		// O'Brien, and bob precedes Carl, so names are compared without regard to case.
		assertEquals(Arrays.asList("a1", "a2", "a3", "a4"), column(cursor, "attendeeId"));
		// Attendees without a photo still appear, with a null photo ID.
		assertEquals(Arrays.asList("p1", null, "p3", null), column(Attendee.getAttendeesListSortBy(null), "photoId"));
	}

	@Test
	public void filtersMatchNameCompanyAndStateOfActivePublishedAttendees() {
		// The apostrophe in "o'b" is matched literally; only a4 is left once a5 and a6 are
		// excluded.
		assertEquals(Arrays.asList("a4"), column(Attendee.getAttendeesListFilterByName("o'b"), "attendeeId"));
		// Matching ignores case and finds "acme" inside "acme Corp"; a3 (Adams) precedes a1 (Zed)
		// even though a1's sort order is lower.
		assertEquals(Arrays.asList("a3", "a1"), column(Attendee.getAttendeesListFilterByCompany("ACME"), "attendeeId"));
		// "ar" matches inside Arizona and Maryland, so the match is a substring anywhere, not only
		// at the start.
		assertEquals(Arrays.asList("a2", "a1"), column(Attendee.getAttendeesListFilterByState("ar"), "attendeeId"));
	}

	@Test
	public void attendeesOfAnEventAreTheLinkedOnes() {
		insert(CONFERENCE, "events", "eventId", "e1");
		insert(CONFERENCE, "attendeeeventlinks", "eventId", "e1", "attendeeId", "a2");
		insert(CONFERENCE, "attendeeeventlinks", "eventId", "e1", "attendeeId", "a1");
		insert(CONFERENCE, "attendeeeventlinks", "eventId", "e2", "attendeeId", "a3");
		// Only e1's links count, and a3's link to e2 (which has no events row) is ignored; a1
		// precedes a2 although a2 was linked first.
		assertEquals(Arrays.asList("a1", "a2"), column(Attendee.getAttendeesBy("e1"), "attendeeId"));
	}

	@Test
	public void contactsAndLeadsAreTheSignedInAttendeesScans() {
		Fixtures.signIn("a1", "t1");
		insert(USER_INFO, "myscannedobjects", "objectId", "a2", "attendeeId", "a1", "objectType", "contact");
		insert(USER_INFO, "myscannedobjects", "objectId", "a3", "attendeeId", "a1", "objectType", "contact");
		insert(USER_INFO, "myscannedobjects", "objectId", "a4", "attendeeId", "a1", "objectType", "lead");
		insert(USER_INFO, "myscannedobjects", "objectId", "a2", "attendeeId", "a9", "objectType", "lead");
		// Only scans made by the signed-in a1 count, so a9's lead is ignored; contacts come back
		// as a3 then a2, the reverse of insertion.
		assertEquals(Arrays.asList("a3", "a2"), column(Attendee.getMyContacts(), "objectId"));
		assertEquals(Arrays.asList("a4"), column(Attendee.getMyLeads(), "objectId"));
	}

	@Test
	public void exchangeNumberFindsOnlyAnActiveAttendee() {
		assertEquals("Carl", Attendee.getAttendeeByExchangeNumber("a3").getString(Attendee.FirstName));
		// a6 is stored but inactive, so no attendee is found for it.
		assertFalse(Attendee.getAttendeeByExchangeNumber("a6").exists());
		Attendee unknown = Attendee.getAttendeeByExchangeNumber("zz");
		assertFalse(unknown.exists());
		// An unknown number still yields an Attendee object, one that does not exist and whose
		// fields read null.
		assertNull(unknown.getString(Attendee.FirstName));
	}

	@Test
	public void photoIdIsKnownForEveryStoredAttendee() throws Exception {
		forgetPhotoIds();
		assertEquals("p1", AttendeePhoto.getPhotoId("a1"));
		assertEquals("p3", AttendeePhoto.getPhotoId("a3"));
		assertNull(AttendeePhoto.getPhotoId("a2"));
	}
}
