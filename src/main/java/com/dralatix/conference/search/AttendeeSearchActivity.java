/*
 * The click listener is stored in onListClick before the list is built, and bindListViewContents
 * attaches it once the adapter exists. The list starts from an empty name filter, and its count is
 * shown through showCursorCount. The adapter is told whether an AttendeeDetails component is
 * configured.
 */
package com.dralatix.conference.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Attendee;

/**
 * Attendee list filtered by name as the user types, with the result count; a tap opens the
 * attendee's details.
 */
public class AttendeeSearchActivity extends QMListActivity {

	private AttendeeRowCursorAdapter mAttendeeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle args = new Bundle();
				// For a cursor adapter, id is the row's _id, so the details get the attendee's id
				// rather than the list position.
				args.putLong("ID", id);
				launchDetailsActivity(args, "AttendeeDetails");
			}
		};
		setupActivity();
		bindContents();
		// The search field is added in bindContents before the row layout is set.
		setRowContentView(R.layout.attendees_row);
	}

	/**
	 * The search field, above the list.
	 */
	@Override
	protected void bindContents() {
		addSearchField("Search attendees");
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindListViewContents(int rowLayout) {
		mAttendeeAdapter = new AttendeeRowCursorAdapter(this,
				Attendee.getAttendeesListFilterByName(""), rowLayout,
				hasDetailsComponent("AttendeeDetails"));
		showCursorCount(mAttendeeAdapter.getCursor(), "Attendee");
		setListAdapter(mAttendeeAdapter, "No Attendees Found");
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Swapping in a null cursor closes the attendee cursor.
		mAttendeeAdapter.changeCursor(null);
	}
}
