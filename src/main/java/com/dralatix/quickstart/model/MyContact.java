package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.Database;

/**
 * Contacts and leads the user scanned, kept in UserInfoDB.db.
 */
public class MyContact {
	/**
	 * MyLead reads its lead rows from this same table.
	 */
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyScannedObjects.toString();
}
