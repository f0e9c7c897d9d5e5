/*
 * Binds an in-memory list of Attendee objects into rows grouped under section headers. Each row
 * shows full name, title and company in fixed styles, and the attendeeRowImage view becomes a
 * photo, a message button or nothing depending on mTypeListing. Grouping and label both come from
 * each attendee's header text: the id hashes its lower-case form and the label is its upper-case
 * form, so header texts that differ only in case share one section.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.cema.summit2013.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class AttendeeRowHeaderAdapter extends QMHeaderRowArrayAdapter {

    protected AQuery aq;
    /**
     * Must equal an Attendee.TYPE_LISTING_ATTENDEE constant name exactly, such as "IMAGE" or
     * "EMAIL". The default empty string, or any other value, hides the image view.
     */
    public String mTypeListing = "";
    /**
     * These hold the views of the row being bound and are reassigned on every bindViews call
     * before styleContents reads them.
     */
    protected TextView mNameTextView, mTitleTextView, mCompanyTextView, mHeaderView;
    protected ImageView mImageView;
    private Context context;

    public AttendeeRowHeaderAdapter(Context context,
            int rowLayout, int headerRowLayout, ArrayList<Attendee> list,
            boolean displayHeader, Class detailsClass, ListView lv) {
        super(context, rowLayout, headerRowLayout, list, displayHeader, detailsClass, lv);
        aq = new AQuery(context);
        this.context = context;
    }

    @Override
    protected void bindViews(View convertView, int position) {

        // Assumes every list element is an Attendee. Any other type throws ClassCastException.
        Attendee attendee = (Attendee) qList.get(position);

        mNameTextView = (TextView)convertView.findViewById(R.id.attendeeRowName);
        mTitleTextView = (TextView)convertView.findViewById(R.id.attendeeRowTitle);
        mCompanyTextView = (TextView) convertView.findViewById(R.id.attendeeRowCompany);
        mImageView = (ImageView) convertView.findViewById(R.id.attendeeRowImage);

        mNameTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mCompanyTextView.setVisibility(View.VISIBLE);
        
        // name() returns the constant's identifier, so the comparison is case-sensitive and
        // "image" would fall to the hidden branch.
        if(mTypeListing.equals(Attendee.TYPE_LISTING_ATTENDEE.IMAGE.name())){
            mImageView.setVisibility(View.VISIBLE);
            // Loads smallImageUrl with memory and file caching, using image_attendee_default as
            // the fallback.
            aq.id(mImageView).image(attendee.getString("smallImageUrl"), true, true, 0, R.drawable.image_attendee_default, null, -1);
        }else if(mTypeListing.equals(Attendee.TYPE_LISTING_ATTENDEE.EMAIL.name())){
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setClickable(true);
            mImageView.setBackgroundResource(R.drawable.button_row_email_selector);
            // The listener is rebound to this attendee on each bind, so a recycled view messages
            // the current row's attendee.
            ActivityUtility.setMessageButtonOnClickListener(getContext(), mImageView, attendee);
            // As in the cursor adapters, a NullPointerException is swallowed, and the button stays
            // visible with its earlier enabled state.
            try {
                if(attendee.getBoolean("allowMessage")){
                    mImageView.setEnabled(true);
                    mImageView.setVisibility(View.VISIBLE);
                }else {
                    mImageView.setEnabled(false);
                    mImageView.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
            }
        }else{
            mImageView.setVisibility(View.GONE);
        }
        
        TextUtility.setText(mNameTextView,attendee.getFullName());
        TextUtility.setText(mTitleTextView,attendee.getString("title"));
        TextUtility.setText(mCompanyTextView,attendee.getString("company"));
        
        // Runs after the text is set, restyling the three fields on every bind.
        styleContents();
    }

    /**
     * The name is bold in the primary colour at two above the default size, so a default of 14
     * gives 16. Title and company are normal weight in the secondary colour at the default size.
     */
    protected void styleContents() {
            TextUtility.setTextColor(mNameTextView, QMDefaultStyleSheet.getPrimaryColor());
            TextUtility.setTextSize(mNameTextView , QMDefaultStyleSheet.getDefaultTextSize() + 2);
            mNameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            TextUtility.setTextColor(mTitleTextView,QMDefaultStyleSheet.getSecondaryColor());
            TextUtility.setTextSize(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize());
            mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            TextUtility.setTextColor(mCompanyTextView, QMDefaultStyleSheet.getSecondaryColor());
            TextUtility.setTextSize(mCompanyTextView, QMDefaultStyleSheet.getDefaultTextSize());
            mCompanyTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public long getHeaderId(int position) {
        Attendee qAttendee = (Attendee) qList.get(position);
        // Lower-casing first makes header texts "b" and "B" yield the same id, so their rows fall
        // under one header.
        return qAttendee.getHeaderText().toLowerCase().hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        Attendee qAttendee = (Attendee) qList.get(position);
        // The label is upper-cased, so a header text of "b" displays as "B".
        return qAttendee.getHeaderText().toUpperCase();
    }
}
