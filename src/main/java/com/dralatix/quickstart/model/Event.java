package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * One session of the programme: title, eventDate (yyyy-MM-dd), startTime and endTime (epoch
 * seconds), location and venue.
 */
public class Event extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Events.toString();

	public Event(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/**
	 * Events whose title contains the text, by date and start time.
	 */
	public static Cursor getEventsListFilterByTitle(String title) {
		// Text ordering of yyyy-MM-dd dates is also date ordering, e.g. "2013-04-09" sorts before
		// "2013-04-10".
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereContains(title, "title")
				.setOrderBy("eventDate", "startTime").execute();
	}

	/**
	 * "location, venue", or whichever of the two is given.
	 */
	public static String getEventLocationWithVenue(Event event) {
		String location = event.getString("location");
		String venue = event.getString("venue");
		// With no venue, the location is returned as it is, even when empty or null.
		if (TextUtils.isEmpty(venue)) {
			return location;
		}
		// For example, "Hall A" and "Centre" give "Hall A, Centre".
		return TextUtils.isEmpty(location) ? venue : location + ", " + venue;
	}
}
