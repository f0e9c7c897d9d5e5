/*
 * Wraps a row of the sponsors table. It is built from a cursor the caller supplies and adds no
 * queries of its own.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A sponsoring company with its logo (imageUrl).
 */
public class Sponsor extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Sponsors.toString();

	public Sponsor(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
}
