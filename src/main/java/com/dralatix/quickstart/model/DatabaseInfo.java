package com.dralatix.quickstart.model;

import android.preference.PreferenceManager;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * One event database the server offers, kept in ApplicationDB.db (shared by all event contexts).
 * The current event context is the shortName chosen last, kept in the shared preferences.
 */
public class DatabaseInfo extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.DatabaseInfo.toString();
	private static final String CURRENT_CONTEXT_NAME = "currentContextName";

	public DatabaseInfo(long _id) {
		super(TABLE_NAME, Database.APPLICATION_DB);
		this.mCursor = new QueryBuilder(Globals.context, Database.APPLICATION_DB).setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("_id", String.valueOf(_id)).execute();
	}

	public static String getCurrentContextName(String defaultName) {
		return PreferenceManager.getDefaultSharedPreferences(Globals.context).getString(CURRENT_CONTEXT_NAME, defaultName);
	}

	public static void setCurrentContextName(String contextName) {
		PreferenceManager.getDefaultSharedPreferences(Globals.context).edit().putString(CURRENT_CONTEXT_NAME, contextName).commit();
	}
}
