/*
 * Sets up the attendee list screen on the sticky list layout and hands the attendees_row layout to
 * setRowContentView, relying on ParentActivity for the click handler, search and cursor cleanup.
 */
package com.dralatix.conference.attendee;

import android.os.Bundle;

import com.dralatix.cema.summit2013.R;

public class AttendeesActivity extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_sticky);
        setupActivity();
        setRowContentView(R.layout.attendees_row);
    }
}
