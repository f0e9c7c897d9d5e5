package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.preference.PreferenceManager;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordException;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

/**
 * One event database the server offers, kept in ApplicationDB.db (shared by all event contexts).
 * The current event context is the shortName chosen last, kept in the shared preferences.
 */
public class DatabaseInfo extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.DatabaseInfo.toString();
	private static final String CURRENT_CONTEXT_NAME = "currentContextName";

	public DatabaseInfo(long _id) {
		super(TABLE_NAME, Database.APPLICATION_DB);
		// Queries ApplicationDB rather than the current event's database. An unknown _id gives an
		// empty cursor.
		this.mCursor = new QueryBuilder(Globals.context, Database.APPLICATION_DB).setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("_id", String.valueOf(_id)).execute();
	}

	/**
	 * A new row from the server's event list, inserted by save().
	 */
	public DatabaseInfo(JSONObject json) {
		super(json, TABLE_NAME, Database.APPLICATION_DB);
	}

	/**
	 * Deletes every stored event database row.
	 */
	public static void DropTable(Context context) throws ActiveRecordException {
		try {
			// A null where clause deletes every row. The table itself stays.
			Database.getInstance(context, Database.APPLICATION_DB).delete(TABLE_NAME, null, null);
		} catch (SQLException e) {
			// Wrapped so that callers handle only ActiveRecordException.
			throw new ActiveRecordException(e);
		}
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public static Cursor getDatabaseInfoGetAllDatabase() {
		return new QueryBuilder(Globals.context, Database.APPLICATION_DB).setSelect("*").setFrom(TABLE_NAME).execute();
	}

	public static Cursor getDatabaseInfoGetDatabaseByCategory(String category) {
		return new QueryBuilder(Globals.context, Database.APPLICATION_DB).setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("category", category).execute();
	}

	public static String getCurrentContextName(String defaultName) {
		// Returns defaultName until an event has been chosen.
		return PreferenceManager.getDefaultSharedPreferences(Globals.context).getString(CURRENT_CONTEXT_NAME, defaultName);
	}

	public static void setCurrentContextName(String contextName) {
		// commit writes on the calling thread before returning. A read that follows sees the new
		// name.
		PreferenceManager.getDefaultSharedPreferences(Globals.context).edit().putString(CURRENT_CONTEXT_NAME, contextName).commit();
	}
}
