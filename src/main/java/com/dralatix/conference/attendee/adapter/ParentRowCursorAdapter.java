/*
 * Base for the attendee cursor adapters. It binds name, title and company from each row, styles
 * them, supplies section header ids and labels from the cursor, and runs filter queries. The SHOW_
 * constants choose both what a row shows and which field a filter searches, and both start as
 * SHOW_NAME. Subclasses call bindContents first and then add their own image or button.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cema.summit2013.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.TextUtility;

public abstract class ParentRowCursorAdapter extends QMCursorAdapter {

	/**
	 * Used both as show-type and search-type codes. SHOW_CITY has no filter query of its own.
	 */
	public static final int SHOW_NAME = 0;
	public static final int SHOW_COMPANY = 1;
	public static final int SHOW_CITY = 2;
	public static final int SHOW_STATE = 3;
	/**
	 * Reassigned on every bindContents, so styleContents works on whichever views the latest bind
	 * found.
	 */
	protected TextView mNameTextView, mTitleTextView, mCompanyTextView;

	public ParentRowCursorAdapter(Context context, Cursor attendeeCursor,
			int rowLayout, boolean autoRequery, boolean allowItemClick) {
		super(context, attendeeCursor, rowLayout, autoRequery, allowItemClick);
		// Both types default to names, so rows show full name, title and company, and filters
		// match by name until a caller changes them.
		setShowType(SHOW_NAME);
		setSearchType(SHOW_NAME);
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mNameTextView,
				QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextSize(mNameTextView,
				QMDefaultStyleSheet.getDefaultTextSize() + 2);
		mNameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		TextUtility.setTextColor(mTitleTextView,
				QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextSize(mTitleTextView,
				QMDefaultStyleSheet.getDefaultTextSize());
		mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

		TextUtility.setTextColor(mCompanyTextView,
				QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextSize(mCompanyTextView,
				QMDefaultStyleSheet.getDefaultTextSize());
		mCompanyTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	}

	@Override
	protected void bindContents(View convertView, Context context, Cursor cursor) {
		Attendee qAttendee = new Attendee(cursor);

		mNameTextView = (TextView) convertView
				.findViewById(R.id.attendeeRowName);
		mTitleTextView = (TextView) convertView
				.findViewById(R.id.attendeeRowTitle);
		mCompanyTextView = (TextView) convertView
				.findViewById(R.id.attendeeRowCompany);

		mNameTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setVisibility(View.VISIBLE);
		mCompanyTextView.setVisibility(View.VISIBLE);

		// Only SHOW_NAME and unknown types fill the text. SHOW_STATE, SHOW_CITY and SHOW_COMPANY
		// leave the three views as they were, including text left from a recycled row.
		switch (getShowType()) {
		case SHOW_STATE:
			break;
		case SHOW_CITY:
			break;
		case SHOW_COMPANY:
			break;
		case SHOW_NAME:
		default:
			TextUtility.setText(mNameTextView, qAttendee.getFullName());
			TextUtility.setText(mTitleTextView,
					qAttendee.getString("title"));
			TextUtility.setText(mCompanyTextView,
					qAttendee.getString("company"));
			break;
		}
	}
	
	/**
	 * Executes a query with the user input passed in the constraint variable
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		
		Cursor c = null;
		
        // A custom FilterQueryProvider takes priority, and that path sends no result count.
        if (getFilterQueryProvider() != null) {
        	// Returns the cursor using a custom query we've created
        	c = getFilterQueryProvider().runQuery(constraint);
        }
        // Returns the cursor using a predefined query for the search type
        else {
        	// SHOW_CITY and unknown types fall through to the name filter, so a constraint of
        	// "Ann" is matched against names.
        	switch (getSearchType()) {
        	case SHOW_STATE:
        		c = Attendee.getAttendeesListFilterByState(constraint.toString());
        		break;
        	case SHOW_COMPANY:
        		c = Attendee.getAttendeesListFilterByCompany(constraint.toString());
        		break;
        	case SHOW_NAME:
        		c = Attendee.getAttendeesListFilterByName(constraint.toString());
        		break;
        	default:
        		c = Attendee.getAttendeesListFilterByName(constraint.toString());
        		break;
        	}
        	// The match count goes to sendMessageHandle, for example 3 for three matching
        	// attendees.
        	int resultCount = c.getCount();
            
            sendMessageHandle(resultCount);
        }

        return c;
	}
	
	@Override
	public long getHeaderId(int position) {
		// Builds the Attendee from the cursor row at position, so headers follow the cursor's
		// current order.
		Attendee qAttendee = new Attendee(getCursor(), position);
		// Lower-casing maps header texts that differ only in case to the same id, and so to the
		// same section.
		return qAttendee.getHeaderText().toLowerCase().hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		Attendee qAttendee = new Attendee(getCursor(), position);
		// Upper-cased for display, so a header text of "m" shows as "M".
		return qAttendee.getHeaderText().toUpperCase();
	}

}
