/*
 * Loads one gallery row by querying the galleries table, either by local _id or by galleryId. The
 * two constructors differ only in the column they match.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A photo gallery; its photos carry its galleryId.
 */
public class Gallery extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Galleries.toString();

	public Gallery(long _id) {
		super(TABLE_NAME);
		this.mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("_id", String.valueOf(_id)).execute();
	}

	public Gallery(String galleryId) {
		super(TABLE_NAME);
		this.mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("galleryId", galleryId).execute();
	}
}
