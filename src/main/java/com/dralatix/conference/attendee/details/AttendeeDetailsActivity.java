/*
 * Shows an attendee's details in the attendee_details layout, calling setupActivity, bindContents
 * and styleViews only after the layout is set so the views they use exist.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;

import com.dralatix.cema.summit2013.R;

public class AttendeeDetailsActivity extends ParentDetailsActivity {

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendee_details);
        setupActivity();
        bindContents();
        styleViews();
    }
	
}
