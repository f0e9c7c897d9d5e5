/*
 * Stands in for Google's push service, which can't be had: it hands out this installation's push
 * registration id, made once and kept in the app's preferences. No message is ever pushed.
 */
package com.dralatix.stub;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.UUID;

public class PushRegistration {

	private static final String KEY = "pushRegistrationId";

	public static synchronized String getRegistrationId(Context context) {
		String id = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null);
		if (id == null) {
			// Unlike the push service, no server issues this id.
			id = UUID.randomUUID().toString();
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, id).commit();
		}
		return id;
	}
}
