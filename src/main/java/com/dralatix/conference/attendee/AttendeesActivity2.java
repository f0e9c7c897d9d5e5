/*
 * Shows all attendees in default order, in rows that may carry a messaging icon. The cursor goes
 * into the inherited mCursor, so ParentActivity's onDestroy closes it, and it is also handed to
 * startManagingCursor.
 */
package com.dralatix.conference.attendee;

import android.os.Bundle;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter2;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;

public class AttendeesActivity2 extends ParentActivity {

    private AttendeeRowCursorAdapter2 mAttendeeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_sticky);
        setupActivity();
        setRowContentView(R.layout.attendees_row_with_messaging);
    }

    @Override
    protected void bindListViewContents(int rowLayout) {
        // An empty sort argument keeps the query's default order.
        mCursor = Attendee.getAttendeesListSortBy("");
        startManagingCursor(mCursor);
        super.showCursorCount(mCursor, "Attendee");
        boolean showMessagingIcon;
        //show message icon if the message component is enabled
        showMessagingIcon = Message.isComponentEnabled();
        mAttendeeAdapter = new AttendeeRowCursorAdapter2(this, mCursor, rowLayout, true, QMActivity.hasDetailsComponent("AttendeeDetails"),showMessagingIcon);
        mListView.setOnItemClickListener(onListClick);
        // Sets the adapter directly instead of through setListAdapter, so no "No Attendees Found"
        // text is passed here.
        mListView.setAdapter(mAttendeeAdapter);
    }
}
