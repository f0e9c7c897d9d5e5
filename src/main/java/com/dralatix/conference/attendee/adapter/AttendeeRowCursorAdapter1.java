/*
 * Binds attendee rows with the base name, title and company text plus a message button in the
 * attendeeRowImage view. Each bind wires the button's click listener to that row's attendee and
 * enables the button only when the row's allowMessage value is true. The button is shown either
 * way.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.ActivityUtility;

public class AttendeeRowCursorAdapter1 extends ParentRowCursorAdapter {

    @SuppressWarnings("unused")
    private static String TAG = AttendeeRowCursorAdapter1.class.getSimpleName();

    public AttendeeRowCursorAdapter1(Context context, Cursor c, int rowLayout, boolean autoRequery, boolean allowItemClick) {
        super(context, c, rowLayout, autoRequery, allowItemClick);
    }
    
    private ImageView mMessageButton;

    @Override
    protected void bindContents(View convertView, final Context context, Cursor cursor) {
        super.bindContents(convertView, context, cursor);

        Attendee qAttendee = new Attendee(cursor);
        mMessageButton = (ImageView) convertView.findViewById(R.id.attendeeRowImage);
        // The listener is attached before enabling, so a disabled button still holds it but, being
        // disabled, gets no clicks.
        ActivityUtility.setMessageButtonOnClickListener(getContext(), mMessageButton, qAttendee);

        // Any NullPointerException in this block is swallowed so the row still binds. The button
        // then keeps whatever enabled state the recycled view had.
        try {
            if(qAttendee.getBoolean("allowMessage")){
                mMessageButton.setEnabled(true);
                mMessageButton.setVisibility(View.VISIBLE);
            }else {
                mMessageButton.setEnabled(false);
                mMessageButton.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
        }
    }
}
