package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * One photo of a gallery, with its caption (comment) and image URLs in three sizes.
 */
public class Photo extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Photos.toString();

	public Photo(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public static Cursor getAllPhoto() {
		// Returns every photo of every gallery. The caller closes the cursor.
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).execute();
	}

	public static Cursor getPhotosByGalleryId(String galleryId) {
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhereClause("galleryId", galleryId).execute();
	}

	/**
	 * One record per row of the cursor.
	 */
	public static ArrayList<Photo> getPhotos(Cursor cursor) {
		ArrayList<Photo> output = new ArrayList<Photo>();
		// Leaves the cursor on its last row. An empty cursor gives an empty list, and the caller
		// still closes it.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			output.add(new Photo(cursor));
		}
		return output;
	}
}
