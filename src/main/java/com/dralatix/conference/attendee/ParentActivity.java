/*
 * Base for the attendee list screens. onCreate builds the row click handler and reads the
 * ShowImage flag, launchSearchView opens attendee search, and a default bindListViewContents
 * queries every attendee into the protected mCursor. Subclasses call super.onCreate first, so
 * onListClick exists before their own bind step attaches it. onDestroy closes mCursor when one was
 * set.
 */
package com.dralatix.conference.attendee;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.search.AttendeeSearchActivity;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.TextUtility;

public class ParentActivity extends QMListActivity {
	protected Cursor mCursor;
	private AttendeeRowCursorAdapter mAttendeeAdapter;
	/**
	 * Read from the component's ShowImage argument. Subclasses such as AttendeeTab pass it to
	 * their row adapter.
	 */
	protected boolean mAllowImageInRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned here, before a subclass binds its list, because every
        // bindListViewContents in these screens hands onListClick to the list view.
        onListClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // The clicked row's id, which for a cursor adapter is the row's _id, goes under
                // "ID" for the AttendeeDetails screen.
                args.putLong("ID", id);
                launchDetailsActivity(args, "AttendeeDetails");
            }
        };

        mAllowImageInRow = TextUtility.parseString(qComponent.getArgument("ShowImage"),true);

    }

    @Override
    public void launchSearchView() {
        Intent searchIntent = new Intent(this, AttendeeSearchActivity.class);
        // Opens the search screen without a transition animation.
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(searchIntent);
    }

    @Override
    protected void bindListViewContents(int rowLayout) {
        mCursor = Attendee.getAttendeesListSortBy("");
        super.showCursorCount(mCursor, "Attendee");
        // Images are always on here, unlike AttendeeTab, which passes mAllowImageInRow.
        mAttendeeAdapter = new AttendeeRowCursorAdapter(this, mCursor, rowLayout, mListView, hasDetailsComponent("AttendeeDetails"), true);
        setListAdapter(mAttendeeAdapter, "No Attendees Found");
        mListView.setOnItemClickListener(onListClick);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void styleViews() {
    }

    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// AttendeeTab and AttendeeTab1 keep their own cursor field and never assign this one, so
    	// the check avoids calling close on null.
    	if (mCursor != null) {
            mCursor.close();
        }
	}
}
