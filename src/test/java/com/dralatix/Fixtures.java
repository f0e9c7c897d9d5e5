package com.dralatix;

import android.content.ContentValues;
import android.preference.PreferenceManager;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.AttendeePhoto;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;

import java.lang.reflect.Field;

/** Puts rows into the current event context's databases. */
public final class Fixtures {
	public static final String CONFERENCE = "ConferenceDB.db", USER_INFO = "UserInfoDB.db";

	/** Inserts one row given as column, value pairs; returns its _id. */
	public static long insert(String dbFile, String table, String... columnValuePairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnValuePairs.length; i += 2) {
			values.put(columnValuePairs[i], columnValuePairs[i + 1]);
		}
		return Database.getInstance(Globals.context, dbFile).insertOrThrow(table, null, values);
	}

	/** Stores the signed-in attendee of the current event context as the login screen does. */
	public static void signIn(String attendeeId, String token) {
		String context = DatabaseInfo.getCurrentContextName("Default");
		PreferenceManager.getDefaultSharedPreferences(Globals.context).edit()
				.putString(User.getPreferenceKey(context, User.ATTENDEE_ID), attendeeId)
				.putString(User.getPreferenceKey(context, User.AUTHENTICATION_TOKEN), token).commit();
	}

	/** Drops AttendeePhoto's photo id cache, so the next getPhotoId reads the stored rows. */
	public static void forgetPhotoIds() throws Exception {
		Field cache = AttendeePhoto.class.getDeclaredField("ATTENDEE_PHOTO_CACHE");
		cache.setAccessible(true);
		cache.set(null, null);
	}
}
