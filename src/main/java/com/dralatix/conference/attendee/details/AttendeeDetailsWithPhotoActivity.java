/*
 * Shows an attendee's details with a photo. The image URL is the "attendeePhotoUrlPrefix" literal,
 * or a fixed fallback when that is empty, followed by the attendee's photo id, and AQuery loads it
 * into the photo view with a default drawable.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.cema.summit2013.R;
import com.dralatix.quickstart.model.AttendeePhoto;
import com.dralatix.quickstart.model.Literal;

public class AttendeeDetailsWithPhotoActivity extends ParentDetailsActivity {

	private AQuery aq;
	private ImageView mAttendeeImageView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendee_details_with_photo);
        setupActivity();
        bindContents();
        styleViews();
    }

	@Override
	protected void setupActivity() {
		super.setupActivity();
		aq = new AQuery(this);
		mAttendeeImageView = (ImageView)findViewById(R.id.attendeeDetailsPhoto);
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		String attendeeCacheUrl = Literal.getLiteralStringByKey("attendeePhotoUrlPrefix");
		// The prefix is joined to the id directly, so it must end with a slash.
		if (TextUtils.isEmpty(attendeeCacheUrl)) {
			attendeeCacheUrl = "https://content.example/cms/resources/render/2039/1/";
		}
		
		String photoIdentifier = AttendeePhoto.getPhotoId(mDetailObject.getObjectId());
		
		// Without a photo id the URL stays empty, and the default drawable is left to cover that
		// case.
		String imgUrl = "";
		if (!TextUtils.isEmpty(photoIdentifier)) {
			imgUrl = attendeeCacheUrl+photoIdentifier;
		}
		
		// The two true flags turn on AQuery's memory and file caches, and 0 asks for no
		// downscaling.
		aq.id(mAttendeeImageView).image(imgUrl, true, true, 0, R.drawable.image_attendee_default);
	}
	
	@Override
	protected void styleViews() {
		super.styleViews();
	}
	
}
