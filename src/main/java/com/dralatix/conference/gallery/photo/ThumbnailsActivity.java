/*
 * Shows the photos of one gallery, or of every photo when there is no "ID" extra, as a grid of
 * thumbnails, and returns the tapped photo's row id to the caller. Each onStart runs a fresh query
 * and binds it through ImageAdapter. The adapter sizes each cell and loads the smallest image URL
 * the photo has. A tap finishes with RESULT_OK and an "ID" long extra; Back finishes with
 * RESULT_CANCELED.
 */
package com.dralatix.conference.gallery.photo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.cema.summit2013.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.Gallery;
import com.dralatix.quickstart.model.Photo;

public class ThumbnailsActivity extends QMActivity {

    private GridView mGridView;

    private Gallery mGallery;
    private Cursor mCursor;
    private AQuery aq;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        aq = new AQuery(this);
        
        setContentView(R.layout.photo_thumbnail);
        setupActivity();

        // The grid is found here; bindContents needs it and runs in onStart, which follows
        // onCreate.
        mGridView = (GridView) findViewById(R.id.myGrid);
                
    }
    
    @Override
    public void onStart() {
        super.onStart();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("ID")) {
            long _id = bundle.getLong("ID");
            mGallery = new Gallery(_id);
        }
    }

    @Override
    protected void bindContents() {
        // The previous start's cursor is closed before it is replaced.
        if (mCursor != null) {
            mCursor.close();
        }
        // get the photos
        if(mGallery==null){
        	mCursor = Photo.getAllPhoto();
        } else {
        	mCursor = Photo.getPhotosByGalleryId(mGallery.getString("galleryId"));
        }
        
        mGridView.setAdapter(new ImageAdapter(this, mCursor));

    }

    public class ImageAdapter extends CursorAdapter {
        private Context mContext;
        private View.OnClickListener onClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is parsed from its text, so it works both for the String set in newView
                // and the Long set in bindView. A tag of "42" or 42L both give 42.
                long _id = Long.valueOf(v.getTag().toString());

                Bundle bundle = new Bundle();
                bundle.putLong("ID", _id);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The caller matches this "ID" against each photo's "_id" to pick the page to
                // show.
                ThumbnailsActivity.this.setResult(RESULT_OK, intent);
                ThumbnailsActivity.this.finish();
            }
        };

        public ImageAdapter(Context context, Cursor c) {
            super(context, c);
            mContext = context;
        }
        
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ImageView imageView = (ImageView) view.findViewById(R.id.thumbnail);
            
            // Wraps the cursor's current row; the adapter has already moved the cursor to this
            // item's position.
            Photo photo = new Photo(cursor);
            
            // Recycled cells get a new tag here, so a tap always reports the photo now shown in
            // that cell.
            view.setTag(photo.getLong("_id"));

            setImage(imageView, photo);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            Photo photo = new Photo(cursor);
            View v = LayoutInflater.from(context).inflate(R.layout.gallery_thumbnail, null);

			// Cells are sized in pixels: 80 by 80 at the default density and 100 by 100 at any
			// other density.
			if(getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_DEFAULT){
				v.setLayoutParams(new AbsListView.LayoutParams(80, 80));
			} else { 
				v.setLayoutParams(new AbsListView.LayoutParams(100, 100));
			}
            v.setPadding(5, 5, 5, 5);

            v.setClickable(true);
            v.setOnClickListener(onClick);

            ImageView imageView = (ImageView) v.findViewById(R.id.thumbnail);
            imageView.setAdjustViewBounds(false);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v.setTag(photo.getString("_id"));
            setImage(imageView, photo);

            return v;
        }

        /**
         * Uses the small URL first, then the medium one, then the large one, taking the first that
         * is not empty.
         */
        private void setImage(ImageView imageView, Photo photo) {
        	String url = photo.getString("smallImageUrl");
	        if(TextUtils.isEmpty(url)) {
	        	url = photo.getString("mediumImageUrl");
	        }
	        if(TextUtils.isEmpty(url)) {
	        	url = photo.getString("largeImageUrl");
	        }
	        aq.id(imageView).image(url, true, true, 0,R.drawable.image_photo_placeholder);
        }
    }

    @Override
    protected void styleViews() {
    }

    /**
     * Only Back is handled. Other keys return false and are left unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        switch (keyCode) {
 
        case KeyEvent.KEYCODE_BACK: {
            Intent intent = new Intent();
            // The cancelled result lets the pager activity ignore this return and keep its current
            // page.
            setResult(RESULT_CANCELED, intent);
            finish();
            handled = true;
            break;
        }
        }
        return handled;
    }
}
