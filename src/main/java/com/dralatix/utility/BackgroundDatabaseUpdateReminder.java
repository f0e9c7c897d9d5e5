package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.databaseInfo.DownloadDatabaseActivity;
import com.dralatix.quickstart.configuration.Globals;

/**
 * Brings the current event's newer content: forceUpdate opens the download screen from the
 * application's context.
 */
public class BackgroundDatabaseUpdateReminder {

	private static final BackgroundDatabaseUpdateReminder INSTANCE = new BackgroundDatabaseUpdateReminder();

	/**
	 * The one reminder; it needs no context of the caller's (the start screen passes null).
	 */
	public static BackgroundDatabaseUpdateReminder getInstance(Context context) {
		// The context is ignored; every caller gets the same instance.
		return INSTANCE;
	}

	public void forceUpdate() {
		// FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an activity;
		// without it startActivity throws. Globals.context must already be set.
		Globals.context.startActivity(new Intent(Globals.context, DownloadDatabaseActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
