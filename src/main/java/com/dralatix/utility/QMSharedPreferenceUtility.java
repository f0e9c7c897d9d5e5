/*
 * Static wrappers over the default SharedPreferences of the given context. Each put opens an
 * editor, stores one value and calls commit, which writes before the call returns, so a read right
 * after a put sees the new value. Reads pass their default straight to SharedPreferences.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class QMSharedPreferenceUtility {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * True when the key was never written.
	 */
	public static boolean getBooleanSharedPreferences(Context context, String key) {
		// The one-argument read defaults to true, so a flag that was never set reads as on. Use
		// the three-argument form where off must be the default.
		return getBooleanSharedPreferences(context, key, true);
	}

	public static boolean getBooleanSharedPreferences(Context context, String key,
			boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void putBooleanSharedPreferences(Context context, String key, boolean value) {
		// The boolean that commit returns is not passed on, so callers cannot tell whether the
		// write reached storage.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void putIntSharedPreferences(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * Null when the key was never written.
	 */
	public static String getStringSharedPreferences(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void putStringSharedPreferences(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
