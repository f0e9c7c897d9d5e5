/*
 * Attendee details fragment with a photo: it swaps in a layout that also has an image view, finds
 * that view after the parent's lookups, and after the parent fills in the text loads the
 * attendee's "mediumImageUrl" through AQuery with a default image.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.cema.summit2013.R;

public class AttendeeDetailsWithPhotoFragment extends AttendeeDetailsFragment {

	private AQuery aq;
	private ImageView mAttendeeImageView;
	
	/**
	 * Needed because the parent's factory builds a plain fragment; it uses the same argument key
	 * the parent's onCreate reads.
	 */
	public static AttendeeDetailsWithPhotoFragment newInstance(String attendeeId) {
		final AttendeeDetailsWithPhotoFragment frag = new AttendeeDetailsWithPhotoFragment();
		final Bundle bundle = new Bundle();
		bundle.putString("activeRecordObjectID", attendeeId);
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate so it replaces the parent's layout before onCreateView inflates
		// it.
		mLayout = R.layout.attendee_details_with_photo_fragment;
	}
	
	@Override
	protected void setupFragment(View view){
		super.setupFragment(view);
		aq = new AQuery(mContext);
		mAttendeeImageView = (ImageView)view.findViewById(R.id.attendeeDetailsPhoto);
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		aq.id(mAttendeeImageView).image(mAttendee.getString("mediumImageUrl"), true, true, 0, R.drawable.image_attendee_default);
	}
}
