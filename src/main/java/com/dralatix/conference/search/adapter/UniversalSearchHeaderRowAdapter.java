/*
 * Binds rows of a mixed search result list into one shared row layout that has a header part and a
 * generic part; the rows are model objects held in the base class's qList. For each position,
 * bindViews looks up that row's sub-views into fields, hides the image and text slots and applies
 * the default text styling through styleViews. It then fills only the slots that the object's type
 * needs: events, speakers, attendees, exhibitors, documents or sponsors. The fields are reassigned
 * on every call, so they refer to the row bound last, and styleViews must run after the lookup.
 * Section headers come from the table name of ActiveRecord items, through getHeaderId and
 * getHeaderViewText.
 */
package com.dralatix.conference.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.cema.summit2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.AttendeePhoto;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Header;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.ViewUtility;

import java.util.ArrayList;

public class UniversalSearchHeaderRowAdapter extends QMHeaderRowArrayAdapter {

    private TextView mHeaderText;
    private View mHeaderRowLayout;
    private View mGenericRowLayout;
	private ImageView mLeftImage, mCenterImage;
	private TextView mCenterTextTop, mCenterTextCenter, mCenterTextBottom;
    private AQuery aq;
    /**
     * Prefix for attendee photo URLs; bindViews appends a photo id to it to form each attendee's
     * image address.
     */
    private String attendeeCacheUrl = "";

	public UniversalSearchHeaderRowAdapter(Context context, int rowResourceId, int headerRowResourceId, ArrayList<?> QList, boolean allowSectionHeaderClick,
			Class<?>qClass, ListView listView) {
		super(context, rowResourceId, headerRowResourceId, QList, allowSectionHeaderClick,
                qClass, listView);
        aq = new AQuery(context);
        // Reads the prefix from the stored literals; a null or empty result falls back to the
        // built-in prefix below, so attendeeCacheUrl is never empty after construction.
        attendeeCacheUrl = Literal.getLiteralStringByKey("attendeePhotoUrlPrefix");
        if(TextUtils.isEmpty(attendeeCacheUrl)) {
            attendeeCacheUrl = "https://media.example/cms/resources/render/2039/1/";
        }

    }
	
	/**
	 * Receives a new or reused row view and an index into qList. Images, visibility and gravity
	 * are reset before the type branch, so a recycled view does not keep settings from a row of
	 * another type.
	 */
	@Override
	protected void bindViews(View view, int position) {
        // get the views
        mHeaderRowLayout    = view.findViewById(R.id.headerRelativeLayout);
        mHeaderText         = (TextView) view.findViewById(R.id.rowTextHeader);
        mGenericRowLayout   = view.findViewById(R.id.rowRelativeLayout);
        mLeftImage          = (ImageView) view.findViewById(R.id.rowImageLeft);
        mCenterImage		= (ImageView) view.findViewById(R.id.rowImageCenter);
        mCenterTextTop      = (TextView) view.findViewById(R.id.rowTextTop);
        mCenterTextCenter   = (TextView) view.findViewById(R.id.rowTextCenter);
        mCenterTextBottom   = (TextView) view.findViewById(R.id.rowTextBottom);

        // hide some views that are used in some cases
        TextUtility.setTextVisibility(mLeftImage,View.GONE);
        TextUtility.setTextVisibility(mCenterImage,View.GONE);
        TextUtility.setTextVisibility(mCenterTextTop,View.GONE);
        TextUtility.setTextVisibility(mCenterTextCenter,View.GONE);
        TextUtility.setTextVisibility(mCenterTextBottom,View.GONE);
        // The sponsor branch centres the top line, so it is set back to left on every bind.
        TextUtility.setTextGravity(mCenterTextTop, Gravity.LEFT);

        // style the views
        styleViews();
        // The item at this position picks the branch; a Header item skips all filling below and
        // leaves the visibility of both layouts as the view already had it.
        Object qObj = qList.get(position);

        if (!(qObj instanceof Header)) {
            mHeaderRowLayout.setVisibility(View.GONE);
            mGenericRowLayout.setVisibility(View.VISIBLE);
            // Events reverse the emphasis set by styleViews: the date and time line becomes normal
            // secondary text, and the title in the center line becomes bold primary text two units
            // larger.
            if(qObj instanceof Event){
                // style the views
                TextUtility.setTextStyle(mCenterTextTop, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
                TextUtility.setTextStyle(mCenterTextCenter,QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);

                // EVENTS
                Event qEvent = (Event)qObj;
                TextUtility.setText(mCenterTextCenter, qEvent.getString("title"));
                String time1 = DateTimeExtensions.formatTime(qEvent.getLong("startTime"));
                String time2 = DateTimeExtensions.formatTime(qEvent.getLong("endTime"));
                String eventDate =  DateTimeExtensions.formatDateString(qEvent.getString("eventDate"), "EEEEE MMMMM d");
                // The top slot gets two lines: the date, written with full weekday name, full
                // month name and day number, then a line break and the start time, " - " and the
                // end time.
                TextUtility.setText(mCenterTextTop, eventDate + "\n"+ time1 + " - " + time2);
                TextUtility.setText(mCenterTextBottom, Event.getEventLocationWithVenue(qEvent));
            } else if (qObj instanceof Speaker) {

                // SPEAKERS
                Speaker qSpeaker = (Speaker)qObj;
                String firstName = qSpeaker.getString("firstName");
                String lastName = qSpeaker.getString("lastName");
                String title = qSpeaker.getString("title");
                String company = qSpeaker.getString("company");
                // A null name shows as empty, not as "null".
                TextUtility.setText(mCenterTextTop, (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName));
                TextUtility.setText(mCenterTextCenter, title);
                TextUtility.setText(mCenterTextBottom, company);

                // set the left image
                String imageUrl = qSpeaker.getString("mediumImageUrl");
                // The left image is made 60 dp square by changing its existing layout params
                // before the image load starts.
                ViewGroup.LayoutParams layoutParam = mLeftImage.getLayoutParams();
                layoutParam.width = (int) ViewUtility.convertDipToPx(getContext(),60f);
                layoutParam.height = (int) ViewUtility.convertDipToPx(getContext(),60f);
                // Loads the speaker's medium image into the left slot and passes the speaker
                // placeholder drawable resource.
                aq.id(mLeftImage).image(imageUrl, true, true, 0, R.drawable.image_speaker_default);
			} else if (qObj instanceof Attendee) {

                // ATTENDEE
                Attendee qAttendee = (Attendee)qObj;
                TextUtility.setText(mCenterTextTop, qAttendee.getFullName());
                TextUtility.setText(mCenterTextCenter,qAttendee.getString("title"));
                TextUtility.setText(mCenterTextBottom, qAttendee.getString("company"));

                // set the left image
                ViewGroup.LayoutParams layoutParam = mLeftImage.getLayoutParams();
                layoutParam.width = (int) ViewUtility.convertDipToPx(getContext(),60f);
                layoutParam.height = (int) ViewUtility.convertDipToPx(getContext(),60f);
                String imageUrl = "";
                // The photo id is looked up by the attendee's object id. With no id, the URL stays
                // empty and only the attendee placeholder resource is given. For example, prefix
                // P/ with id 42 gives P/42.
                String photoId = AttendeePhoto.getPhotoId(qAttendee.getObjectId());
                if(!TextUtils.isEmpty(photoId)){
                    imageUrl = attendeeCacheUrl + photoId;
                }
                aq.id(mLeftImage).image(imageUrl, true, true, 0, R.drawable.image_attendee_default);
			} else if (qObj instanceof Exhibitor){

                // EXHIBITOR
                Exhibitor qExhibitor = (Exhibitor)qObj;
                TextUtility.setText(mCenterTextTop, qExhibitor.getString("company"));
                TextUtility.setText(mCenterTextCenter, "Booth number: " + qExhibitor.getString("boothNumber"));
			} else if (qObj instanceof Document) {

                // DOCUMENTS
                Document qDocument = (Document)qObj;
                TextUtility.setText(mCenterTextTop, qDocument.getString("title"));
			} else if (qObj instanceof Sponsor){

                // SPONSORS
                Sponsor qSponsor = (Sponsor)qObj;
                TextUtility.setText(mCenterTextTop, qSponsor.getString("company"));
                // Sponsors use the center image instead of the left one, at a height of 100 dp.
                ViewGroup.LayoutParams layoutParam = mCenterImage.getLayoutParams();
                layoutParam.height = (int) ViewUtility.convertDipToPx(getContext(),100f);
                String imagePath = qSponsor.getString("imageUrl");
                // The width argument is a third of the stored screen width, for example 360 for a
                // width of 1080.
                aq.id(mCenterImage).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH / 3 , R.drawable.image_sponsor_default);
                // Only the company line stays as text, and it is centred.
                TextUtility.setTextVisibility(mCenterTextCenter, View.GONE);
                TextUtility.setTextVisibility(mCenterTextBottom, View.GONE);
                TextUtility.setTextGravity(mCenterTextTop, Gravity.CENTER);		

			}			
			
		}
		
	}

    /**
     * Default styling: the header text is bold in the row header color, the top line is bold
     * primary color two units above the default size, and the center and bottom lines are normal
     * secondary color. It reads the view fields set in bindViews, so it must run after that
     * lookup.
     */
    protected void styleViews(){
        // HEADER
        TextUtility.setTextStyle(mHeaderText, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getRowHeaderTextColor(),Typeface.BOLD);

        // TOP LINE
        TextUtility.setTextStyle(mCenterTextTop, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(),Typeface.BOLD);

        // CENTER LINE
        TextUtility.setTextStyle(mCenterTextCenter, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);

        // BOTTOM LINE
        TextUtility.setTextStyle(mCenterTextBottom, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
    }
	
	/**
	 * All items of one table get the same id, the hash of the table name, which groups them under
	 * one header; items that are not ActiveRecord get 0.
	 */
	@Override
	public long getHeaderId(int position) {
		long TableNameHashKey = 0;
		Object qObj = qList.get(position);
				
		if(qObj instanceof ActiveRecord){
			ActiveRecord qAR = (ActiveRecord)qObj;
			String tableName = qAR.getTableName();
			TableNameHashKey = tableName.hashCode();
		}
		return TableNameHashKey;
	}

	/**
	 * Returns the table name as header text, or null for items that are not ActiveRecord.
	 */
	@Override
	protected String getHeaderViewText(int position) {
		String tableName = null;
		Object qObj = qList.get(position);
				
		if(qObj instanceof ActiveRecord){
			ActiveRecord qAR = (ActiveRecord)qObj;
			tableName = qAR.getTableName();
		}
		
		return tableName;
	}

}
