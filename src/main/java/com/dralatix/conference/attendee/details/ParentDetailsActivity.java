package com.dralatix.conference.attendee.details;

import com.dralatix.cema.summit2013.R;
import com.dralatix.qmactivity.details.QMDetailsFragmentActivity;
import com.dralatix.quickstart.model.Attendee;

/**
 * Base of the attendee detail screens without favourites or contacts: the attendee of the "ID"
 * extra, shown by an AttendeeDetailsFragment in the layout's attendeeFragment.
 */
public class ParentDetailsActivity extends QMDetailsFragmentActivity {

	@Override
	protected void setupActivity() {
		super.setupActivity();
		// Without an "ID" extra the attendee id is 0.
		mDetailObject = new Attendee(getIntent().getLongExtra("ID", 0));
	}

	@Override
	protected void bindContents() {
		// After recreation the restored fragment is already in the container.
		if (getSupportFragmentManager().findFragmentById(R.id.attendeeFragment) != null) return;
		// The fragment gets the attendee's id, not the object.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.attendeeFragment, AttendeeDetailsFragment.newInstance(mDetailObject.getObjectId()))
				.commit();
	}

	@Override
	protected void styleViews() {
	}

	@Override
	public void refresh() {
	}
}
