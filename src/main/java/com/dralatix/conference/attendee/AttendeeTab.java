/*
 * Shows a flat list of attendees, with rows from attendees_row and the sticky section header
 * hidden. The sort order comes from the launching intent's "componentArgument" extra. onCreate
 * stores that argument before bindListViewContents runs, because the query reads it, and onDestroy
 * closes the cursor that query opened.
 */
package com.dralatix.conference.attendee;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.quickstart.model.Attendee;

public class AttendeeTab extends ParentActivity {

    private AttendeeRowCursorAdapter mAttendeeAdapter;
    private String mArgument;
    private Cursor mCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_sticky);

        // Throws if the intent carries no extras. The string goes straight to the attendee query
        // as its sort argument.
        mArgument = getIntent().getExtras().getString("componentArgument");
        setupActivity();
        bindListViewContents(R.layout.attendees_row);
        // Remove Sticky Header View
        findViewById(R.id.contentsHeaderView).setVisibility(View.GONE);
    }

    @Override
    protected void bindListViewContents(int rowLayout) {
        mCursor = Attendee.getAttendeesListSortBy(mArgument);
        super.showCursorCount(mCursor, "Attendee");
        // Unlike ParentActivity's version, image display here follows mAllowImageInRow from the
        // ShowImage argument instead of being fixed on.
        mAttendeeAdapter = new AttendeeRowCursorAdapter(this, mCursor, rowLayout, mListView, hasDetailsComponent("AttendeeDetails"), mAllowImageInRow);
        mListView.setOnItemClickListener(onListClick);
        setListAdapter(mAttendeeAdapter, "No Attendees Found");
    }

    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// Closes this class's own mCursor field, which hides the protected one in ParentActivity.
    	// This class never assigns the inherited field, so the parent's null check skips it.
    	mCursor.close();
	}
}
