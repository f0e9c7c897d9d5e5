/*
 * Lists attendees sorted by the component's SortBy argument, with a messaging button in each row
 * and the header bar hidden. bindListViewContents maps SortBy to an order clause, runs the query
 * and binds an AttendeeRowCursorAdapter1 without auto-requery. onDestroy closes that cursor.
 */
package com.dralatix.conference.attendee;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter1;
import com.dralatix.quickstart.model.Attendee;

public class AttendeeTab1 extends ParentActivity {

    private AttendeeRowCursorAdapter1 mAttendeeAdapter;
    private String mTabArgument;
    private Cursor mCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_sticky);

        mTabArgument = getIntent().getExtras().getString("componentArgument");
        setupActivity();
        bindListViewContents(R.layout.attendees_row_with_messaging);

        //hide the header bar
        findViewById(R.id.headerBarLayout).setVisibility(View.GONE);
    }

    @Override
    protected void bindListViewContents(int rowLayout) {

        // Null when the component has no "SortBy" argument, which keeps the default order.
        String mSortBy = qComponent.getArgument("SortBy");

        // An empty string means no explicit order. "First" becomes "firstname, lastname" and
        // "Last" becomes "lastname, firstname". The match is case-sensitive, so "first" or any
        // other value such as "Company" stays empty.
        String mSort = "";
        if ("First".equals(mSortBy)) {
            mSort = "firstname, lastname";
        } else if ("Last".equals(mSortBy)) {
            mSort = "lastname, firstname";
        }

        mCursor = Attendee.getAttendeesListSortBy(mSort);
        super.showCursorCount(mCursor, "Attendee");

        // The false turns auto-requery off and the true is allowItemClick.
        mAttendeeAdapter = new AttendeeRowCursorAdapter1(this, mCursor, rowLayout, false,true);
        mListView.setOnItemClickListener(onListClick);
        setListAdapter(mAttendeeAdapter, "No Attendees Found");
    }

    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// Closes the cursor opened in bindListViewContents. This class's mCursor hides
    	// ParentActivity's field, which stays unassigned here.
    	mCursor.close();
	}
}
