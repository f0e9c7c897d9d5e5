package com.dralatix.analytics;

import android.text.TextUtils;
import android.util.Log;

/**
 * Usage events of the screens. Analytics has no server method, so an event goes to the app's log.
 */
public class QuickAnalytics {
	private static final String TAG = QuickAnalytics.class.getSimpleName();
	/**
	 * There is one shared instance for all screens.
	 */
	private static final QuickAnalytics INSTANCE = new QuickAnalytics();

	public static QuickAnalytics getInstance() {
		return INSTANCE;
	}

	/**
	 * Logs the event with its parameters, e.g. "GalleryDetailsView: g1, p7".
	 */
	public void reportEvent(String event, String... params) {
		// With no params the line ends in ": ".
		Log.i(TAG, event + ": " + TextUtils.join(", ", params));
	}
}
