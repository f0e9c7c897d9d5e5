package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * One answer a photo of the game gallery can be voted for; its text is the title.
 */
public class PhotoVote extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.PhotoVotes.toString();

	public PhotoVote(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public static Cursor getAllPhotoVote() {
		// Returns every answer in the table. The caller closes the cursor.
		return new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).execute();
	}

	/**
	 * One record per row of the cursor.
	 */
	public static ArrayList<PhotoVote> getPhotoVotes(Cursor cursor) {
		ArrayList<PhotoVote> output = new ArrayList<PhotoVote>();
		// Leaves the cursor on its last row. An empty cursor gives an empty list, and the caller
		// still closes it.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			output.add(new PhotoVote(cursor));
		}
		return output;
	}
}
