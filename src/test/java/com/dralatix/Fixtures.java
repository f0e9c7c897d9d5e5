package com.dralatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.AttendeePhoto;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

/** Puts rows into the current event context's databases. */
public final class Fixtures {
	/**
	 * File names as Database.getInstance takes them.
	 */
	public static final String CONFERENCE = "ConferenceDB.db", USER_INFO = "UserInfoDB.db";

	/** Inserts one row given as column, value pairs; returns its _id. */
	public static long insert(String dbFile, String table, String... columnValuePairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnValuePairs.length; i += 2) {
			// Arguments go in pairs and every value is stored as text; an odd count throws
			// ArrayIndexOutOfBoundsException.
			values.put(columnValuePairs[i], columnValuePairs[i + 1]);
		}
		// insertOrThrow throws on a constraint failure instead of answering -1.
		return Database.getInstance(Globals.context, dbFile).insertOrThrow(table, null, values);
	}

	/** Stores the signed-in attendee of the current event context as the login screen does. */
	public static void signIn(String attendeeId, String token) {
		String context = DatabaseInfo.getCurrentContextName("Default");
		// These are the keys LoginModule writes; commit makes them readable as soon as this
		// returns.
		PreferenceManager.getDefaultSharedPreferences(Globals.context).edit()
				.putString(User.getPreferenceKey(context, User.ATTENDEE_ID), attendeeId)
				.putString(User.getPreferenceKey(context, User.AUTHENTICATION_TOKEN), token).commit();
	}

	/** Drops AttendeePhoto's photo id cache, so the next getPhotoId reads the stored rows. */
	public static void forgetPhotoIds() throws Exception {
		// The field is looked up by name, so renaming it breaks this.
		Field cache = AttendeePhoto.class.getDeclaredField("ATTENDEE_PHOTO_CACHE");
		cache.setAccessible(true);
		// The field is static, so the target object is null.
		cache.set(null, null);
	}

	public static void idle() {
		// Runs every task already posted to the main looper, such as the posted progress calls.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done holds (answers from the server come on other threads). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 tries 50 ms apart, about 10 seconds, before the assertion fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Calls a method of the stand-in server directly; answers its result. */
	public static JSONObject rpc(String method, Object... params) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(Globals.SETTINGS.SERVER_URL).openConnection();
		connection.setDoOutput(true);
		// The id is always 1; there is no counter as in JSONRPCWebService.
		connection.getOutputStream().write(new JSONObject().put("method", method).put("params", new JSONArray(params))
				.put("id", 1).toString().getBytes(StandardCharsets.UTF_8));
		// Only "result" is returned; an answer without it throws JSONException.
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getJSONObject("result");
	}

	/** Logs in at the stand-in server and stores the attendee as signed in. */
	public static void logIn(String email, String password) throws Exception {
		// Logs in to the "Default" context, the name used when no context is current.
		JSONObject login = rpc("login", email, password, "Default");
		signIn(login.getString("attendeeId"), login.getString("token"));
	}
}
