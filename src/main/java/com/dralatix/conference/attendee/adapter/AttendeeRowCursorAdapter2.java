/*
 * Binds attendee rows like AttendeeRowCursorAdapter1, but gates the message button on a flag fixed
 * at construction. With the flag on, each row's button is made visible, wired to its attendee and
 * enabled only if allowMessage is true. With it off, the button is removed from the layout.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.ActivityUtility;

public class AttendeeRowCursorAdapter2 extends ParentRowCursorAdapter {

    private ImageView mMessageButton;
    /**
     * Overwritten in the constructor, so the true initializer never reaches a bind.
     */
    private Boolean mShouldShowMessageIcon = true;

    public AttendeeRowCursorAdapter2(Context context, Cursor c, int rowLayout, boolean autoRequery, boolean allowItemClick,boolean showMsgIcon) {
        super(context, c, rowLayout, autoRequery, allowItemClick);
        mShouldShowMessageIcon = showMsgIcon;
    }

    @Override
    protected void bindContents(View convertView, final Context context, Cursor cursor) {
        super.bindContents(convertView, context, cursor);
        Attendee qAttendee = new Attendee(cursor);
        mMessageButton = (ImageView) convertView.findViewById(R.id.attendeeRowImage);
        if(mShouldShowMessageIcon) {
            // Visibility is set on every bind because row views are recycled.
            mMessageButton.setVisibility(View.VISIBLE);
            //send message
            ActivityUtility.setMessageButtonOnClickListener(getContext(), mMessageButton, qAttendee);
            // A NullPointerException here is swallowed, and the button stays visible with whatever
            // enabled state it had.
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
        }else{
            // GONE instead of INVISIBLE, so the button takes no space in the row.
            mMessageButton.setVisibility(View.GONE);
        }
    }
}
