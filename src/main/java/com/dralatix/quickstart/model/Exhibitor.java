/*
 * Wraps a row of the exhibitors table. It is built from a cursor the caller supplies and adds no
 * queries of its own.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * An exhibiting company with its booth number.
 */
public class Exhibitor extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Exhibitors.toString();

	public Exhibitor(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
}
