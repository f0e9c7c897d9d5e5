package com.dralatix.analytics;

import android.util.Log;

import java.util.Arrays;

/**
 * Reports the app's analytics events. There is no analytics server: each event goes to the app's
 * log with its params.
 */
public class QuickAnalytics {

	private static final String TAG = QuickAnalytics.class.getSimpleName();
	private static final QuickAnalytics INSTANCE = new QuickAnalytics();

	public static QuickAnalytics getInstance() {
		return INSTANCE;
	}

	public void reportEvent(String event, String... params) {
		Log.i(TAG, event + " " + Arrays.toString(params));
	}
}
