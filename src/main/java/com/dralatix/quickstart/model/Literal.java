package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Configurable texts of the event (its literals table), such as the attendee photo URL prefix.
 */
public class Literal {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Literals.toString();

	/**
	 * The value stored for the key, or null when there is none.
	 */
	public static String getLiteralStringByKey(String key) {
		Cursor cursor = new ActiveRecord.QueryBuilder().setSelect("literalValue").setFrom(TABLE_NAME)
				.setWhereClause("literalKey", key).execute();
		// The cursor is closed even if reading throws. Only the first row counts if a key repeats.
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
