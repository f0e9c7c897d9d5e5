package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A speaker of the programme: name, title, company and photo.
 */
public class Speaker extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Speakers.toString();

	public Speaker(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/**
	 * Speakers whose full name or company contains the text, by last then first name.
	 */
	public static Cursor getSpeakersListFilterByNameAndCompanies(String text) {
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereContains(text, "firstName || ' ' || lastName", "company")
				.setOrderBy(lowerFunction("lastName"), lowerFunction("firstName")).execute();
	}
}
