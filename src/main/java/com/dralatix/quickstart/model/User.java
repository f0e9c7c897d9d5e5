package com.dralatix.quickstart.model;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dralatix.quickstart.configuration.Globals;

/**
 * The signed-in attendee of an event context. The login screen stores the attendee's id and token
 * in the default shared preferences under getPreferenceKey(contextName, ATTENDEE_ID or
 * AUTHENTICATION_TOKEN), e.g. "Default.userAttendeeId".
 */
public class User {
	public static final String ATTENDEE_ID = "userAttendeeId";
	public static final String AUTHENTICATION_TOKEN = "userAuthenticationToken";

	public static String getPreferenceKey(String contextName, String name) {
		// For example, ("Default", "userAttendeeId") gives "Default.userAttendeeId". Each event
		// context keeps its own sign-in.
		return contextName + "." + name;
	}

	/**
	 * The signed-in attendee's id in the current event context, or null.
	 */
	public static String getUserAttendeeId() {
		// "Default" is the context used until an event has been chosen.
		return get(DatabaseInfo.getCurrentContextName("Default"), ATTENDEE_ID);
	}

	public static String getUserAuthenticationToken() {
		return get(DatabaseInfo.getCurrentContextName("Default"), AUTHENTICATION_TOKEN);
	}

	public static boolean getUserLoggedIn() {
		return getUserLoggedIn(DatabaseInfo.getCurrentContextName("Default"));
	}

	public static boolean getUserLoggedIn(String contextName) {
		// An empty stored id counts as signed out, the same as a missing one.
		return !TextUtils.isEmpty(get(contextName, ATTENDEE_ID));
	}

	private static String get(String contextName, String name) {
		return PreferenceManager.getDefaultSharedPreferences(Globals.context).getString(getPreferenceKey(contextName, name), null);
	}
}
