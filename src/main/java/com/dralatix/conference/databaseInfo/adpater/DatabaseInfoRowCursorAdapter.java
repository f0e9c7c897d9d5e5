/*
 * Each row shows only the event database's name: the ResourceCursorAdapter inflates the row
 * layout, and bindView fills it in.
 */
package com.dralatix.conference.databaseInfo.adpater;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;

/**
 * Rows of the event list: each event database's name.
 */
public class DatabaseInfoRowCursorAdapter extends ResourceCursorAdapter {

	public DatabaseInfoRowCursorAdapter(Context context, Cursor c, int rowLayout) {
		// Flags 0 turn off both auto-requery and the content observer, so rows change only when a
		// new cursor is swapped in.
		super(context, rowLayout, c, 0);
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no "name" column.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.databaseInfoRowName)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
	}
}
