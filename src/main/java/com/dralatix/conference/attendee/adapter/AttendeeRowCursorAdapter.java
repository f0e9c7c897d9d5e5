/*
 * Binds attendee cursor rows with name, title and company from ParentRowCursorAdapter and, when
 * enabled, a profile photo loaded through AQuery. The photo URL is a literal prefix plus a photo
 * id, taken from the row or else from AttendeePhoto. The short constructor sets the prefix and
 * turns images on, and the long one then applies the caller's image flag.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dralatix.cema.summit2013.R;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.AttendeePhoto;
import com.dralatix.quickstart.model.Literal;

public class AttendeeRowCursorAdapter extends ParentRowCursorAdapter implements Filterable {

	private boolean mShowImage;

    protected Context context;

	protected Toast toast;

    protected AQuery aq;

	protected ImageView mProfileImageView;
	/**
	 * Loaded once per adapter from the "attendeePhotoUrlPrefix" literal, with a built-in prefix
	 * used when that literal is empty.
	 */
	private String attendeeCacheUrl;
	
	public AttendeeRowCursorAdapter(Context context, Cursor c, int rowLayout, boolean allowItemClick) {
		// autoRequery is fixed to true.
		super(context, c, rowLayout, true, allowItemClick);
        
        aq = new AQuery(context);
		attendeeCacheUrl = Literal.getLiteralStringByKey("attendeePhotoUrlPrefix");
		if(TextUtils.isEmpty(attendeeCacheUrl)){
			attendeeCacheUrl = "https://media.example/cms/resources/render/2039/1/";
		}
		mShowImage = true;
	}
	
	/**
	 * The ListView argument is accepted but not kept.
	 */
	public AttendeeRowCursorAdapter(Context context, Cursor c, int rowLayout, ListView lv, boolean allowItemClick, boolean showImageInRow) {
		this(context, c, rowLayout, allowItemClick);
		mShowImage = showImageInRow;
	}

    @Override
    protected void bindContents(View convertView, final Context context, Cursor cursor) {

        super.bindContents(convertView, context, cursor);

        Attendee qAttendee = new Attendee(cursor);
        
        mProfileImageView = (ImageView) convertView.findViewById(R.id.attendeeRowImage);

        if(mShowImage){
    		String imgUrl = "";
        	String id = qAttendee.getString("photoId"); 
        	// When the row has no photoId, falls back to a lookup by the attendee's object id.
        	if(TextUtils.isEmpty(id)){
    			id = AttendeePhoto.getPhotoId(qAttendee.getObjectId());
    		}
    		// With no id from either source, imgUrl stays empty. With prefix P and id 42 it
    		// becomes P42.
    		if (!TextUtils.isEmpty(id)) {
    			imgUrl = attendeeCacheUrl + id;
    		}
    		// Caches in memory and on file with no target width, and shows image_attendee_default
    		// when the URL cannot be loaded.
    		aq.id(mProfileImageView)
                .image(imgUrl, true, true, 0,
                R.drawable.image_attendee_default, null, -1);
        }
        else{
        	// Hidden for every row, since the flag is fixed per adapter.
        	mProfileImageView.setVisibility(View.GONE);
        }
    }
}
