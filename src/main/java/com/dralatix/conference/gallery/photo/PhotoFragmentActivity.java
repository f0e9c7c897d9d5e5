/*
 * Pages through the photos of one gallery, of the game gallery, or of all photos. The user can
 * jump to a photo picked from a thumbnail grid, and in game mode can vote on the current photo.
 * setupActivity picks the mode from the intent's "ID" extra and the "TypeListing" argument.
 * bindContents then queries the photos, sets the static count, builds the pager adapter and sets
 * the first title. The thumbnail picker is launched with request code 131, and the row id it
 * returns reaches moveToPhoto through onActivityResult.
 */
package com.dralatix.conference.gallery.photo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.gallery.GalleryPagerParentActivity;
import com.dralatix.conference.gallery.photo.adapter.PhotoAnswerRowAdapter;
import com.dralatix.conference.gallery.photo.adapter.PhotoFragmentAdapter;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Gallery;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.quickstart.model.Photo;
import com.dralatix.quickstart.model.PhotoVote;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.PhotoVotesModule;

import java.util.ArrayList;

public class PhotoFragmentActivity extends GalleryPagerParentActivity {

    private static String TAG = PhotoFragmentActivity.class.getSimpleName();
    
    /**
     * The count is static, so every instance shares the value from the latest bindContents.
     * setActivityTitle reads it to build "n of total".
     */
    private static int NUM_ITEMS = 0;
    
    private ViewPager mPager;
    private PhotoFragmentAdapter mAdapter;
    // this is the action bar
    private View headerBarLayout;
    private TextView empty;
    // Answer dialog
    private String photoId, photoVoteId;
    
    /**
     * Set only when there is neither an "ID" extra nor a "TypeListing" argument; mGallery stays
     * null then.
     */
    private boolean mShowAll = false;
    /**
     * True for the game gallery; it shows the vote button and changes titles and analytics names.
     */
    private boolean mGame = false;
    
    private AQuery aq;
    private Gallery mGallery;

    private Cursor mCursor;
    
    /**
     * PhotoFragment reads this list directly when it is restored without one.
     */
    protected ArrayList<Photo> mPhotos;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_pager_fragment);
        // Being offline only triggers a toast; the stored photos are still listed below.
        if(!Globals.isOnline(this)){
     		   ActivityUtility.showLongToastMessage(this, getResources().getString(R.string.missing_required_internet_prefix) + " load the new images");
     	   }
        setupActivity();
        styleViews();
        bindContents();
		// Hidden again in onResume, so the button stays gone after every return to this screen.
		rightMiddleBarButton.setVisibility(View.GONE);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	rightMiddleBarButton.setVisibility(View.GONE);
    };
    
    public void setupActivity() {

        super.setupActivity();

        Bundle bundle = getIntent().getExtras();
        String type = qComponent.getArgument("TypeListing");
        String galleryId = Literal.getLiteralStringByKey("gameGalleryId");
        // When an "ID" extra names a stored gallery, game mode is on only if that gallery's object
        // id equals the "gameGalleryId" literal. Otherwise a non-empty "TypeListing" argument
        // opens the game gallery by that literal id.
        if (bundle != null && bundle.containsKey("ID")) {
        	long _id = bundle.getLong("ID");
        	mGallery = new Gallery(_id);
        	mGame = mGallery.getObjectId().equals(galleryId);
        } else if(!TextUtility.isEmpty(type)) {
        	mGame = true;
        	mGallery = new Gallery(galleryId);
        } else {
        	// In show-all mode mGallery stays null.
        	mShowAll = true;
        }
        
        aq = new AQuery(this);
        headerBarLayout = findViewById(R.id.headerBarLayout);
        mPager = (ViewPager) findViewById(R.id.pager);
        empty = (TextView)findViewById(R.id.empty);
        // The vote button is visible only in game mode. setButtonHeader applies the same rule
        // again after the parent's header setup.
        if(mGame) {
        	TextUtility.setViewVisibility(leftMiddleBarButton, View.VISIBLE);
        } else {
			TextUtility.setViewVisibility(leftMiddleBarButton, View.GONE);
        }
    }

    @Override
    protected void setButtonHeader() {
    	super.setButtonHeader();
        if(mGame) {
			TextUtility.setViewVisibility(leftMiddleBarButton, View.VISIBLE);
        } else {
			TextUtility.setViewVisibility(leftMiddleBarButton, View.GONE);
        }
    }
    
    @Override
    protected void bindContents() {
      if(mShowAll) {
    	  // Photo.getPhotos reads this cursor into mPhotos. The cursor stays open until onDestroy.
    	  mCursor = Photo.getAllPhoto();
      } else {
    	  mCursor = Photo.getPhotosByGalleryId(mGallery.getString("galleryId"));
      }
      mPhotos = Photo.getPhotos(mCursor);
	  if(mPhotos.size() > 0) {
		  // NUM_ITEMS is set before the adapter is built and before setActivityTitle below, which
		  // both read it.
		  NUM_ITEMS = mPhotos.size();
	  } else {
		  NUM_ITEMS =  0;
	  }
          
        
        mAdapter = new PhotoFragmentAdapter(getSupportFragmentManager(),
        		NUM_ITEMS, mPhotos);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    	@Override
	    	public void onPageSelected(int state) {
	    		// state is the selected page index. The event carries that photo's gallery id and
	    		// object id.
	    		QuickAnalytics.getInstance().reportEvent("GalleryDetailsView", mPhotos.get(state).getString("galleryId"), mPhotos.get(state).getObjectId());
	    	}

	    	@Override
	    	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    		// The title follows the page being scrolled. With 10 photos, position 2 gives "3
	    		// of 10".
	    		setActivityTitle((position+1)+"");
	    	}

	    	@Override
	    	public void onPageScrollStateChanged(int state) {
	    		
	    	}
	    });
        if(mPhotos.size()==0){
      	  mPager.setVisibility(View.GONE);
      	  empty.setVisibility(View.VISIBLE);
      	  setActivityTitle("Gallery");
        } else {
      	  mPager.setVisibility(View.VISIBLE);
      	  empty.setVisibility(View.GONE);
      	  // With photos present, "1" becomes "1 of N" through setActivityTitle.
      	  setActivityTitle("1");
        }

    }
    
    @Override 
    protected void setActivityTitle(String _title) {
    	// With no photos the argument is ignored. Both the "Gallery" passed by bindContents and
    	// the "" passed by PhotoFragment become "Game Gallery" or "Gallery".
    	if(NUM_ITEMS == 0) {
        	if(mGame) {
        		super.setTitle("Game Gallery");
        	} else {
        		super.setTitle("Gallery");
        	}
    	} else {
    		super.setTitle(_title + " of " + NUM_ITEMS);
    	}
    }

    @Override
    protected void styleViews() {
        // style the views
    }

    protected void showHideHeaderBar() {
		// A visible bar fades out. An invisible or gone bar fades in.
		switch(headerBarLayout.getVisibility()){
			case View.VISIBLE:
				headerBarLayout.setAnimation(BitmapDrawableUtility.getFadeOutAnimation(headerBarLayout, View.VISIBLE));
				break;
			case View.INVISIBLE:
				headerBarLayout.setAnimation(BitmapDrawableUtility.getFadeInAnimation(headerBarLayout));
				break;
			default:
				headerBarLayout.setAnimation(BitmapDrawableUtility.getFadeInAnimation(headerBarLayout));
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent  imageReturnedIntent) { 
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

        // The thumbnail screen returns RESULT_CANCELED on Back, so no move happens then. 131
        // matches the request code used in onCenterMiddleBarButtonClick.
        if (resultCode == RESULT_OK) { 
            Bundle extras = null;
            long _id = 0;
            switch (requestCode) {
            case 131:
                extras = imageReturnedIntent.getExtras();
                _id = extras.getLong("ID");
           	 	moveToPhoto(_id);
                break;
            }
        }
    }
    
    /**
     * Searches linearly for the first photo whose "_id" matches and moves the pager there. When no
     * photo matches, nothing happens.
     */
    protected void moveToPhoto(long _id){
   	 	for (int i = 0; i < mPhotos.size(); i++) {
	   	 	Photo photo = mPhotos.get(i);
	   	 	if(photo.getInt("_id") == _id) {
	   	 		moveToPosition(i);
	   	 		reportAnalytics("GalleryDetailsView", photo.getString("galleryId"), photo.getObjectId());
					break;
	   	 	}
	    }
    }

    /**
     * setCurrentItem is posted to this thread's Handler, so it runs after the current callback,
     * such as onActivityResult, has returned.
     */
    public void moveToPosition(final int position){
   	 	Runnable r = new Runnable() {
	 		 public void run(){
	 			 mPager.setCurrentItem(position);
	 		 }
	 	 };
	 	 Handler h = new Handler();
	 	 h.post(r);
   }
    
    @Override
    public void onCenterMiddleBarButtonClick(Context c, String title) {
    	Bundle bundle = new Bundle();
    	// In show-all mode no "ID" is passed, and ThumbnailsActivity then lists every photo.
    	if(mGallery != null) {
    		bundle.putLong("ID", mGallery.getId());
    	}
    	super.launchDetailsActivityForResult(c, bundle, "ThumbnailsDetails", 131);
    	// Both game branches of setupActivity set mGallery, so it is non-null here.
    	if(mGame) {
    		reportAnalytics("GameGalleryDetailsView",  mGallery.getString("galleryId"), "ALL");
    	} else {
    		reportAnalytics("GalleryDetailsView",  mGallery == null ? "" : mGallery.getString("galleryId"), "ALL");
    	}
    }

    @Override
    public void onLeftMiddleBarButtonClick(Context c, String title) {
    	// An empty gallery has no photo to vote for.
    	if(mPhotos.size() == 0) {
    		return;
    	}
    	// photoVoteId is cleared so a choice from an earlier dialog is not sent for this photo.
    	photoId = mPhotos.get(mPager.getCurrentItem()).getString("photoId");
    	photoVoteId = null;
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    	// Every stored PhotoVote row is offered as an answer. Passing -1 below leaves none
    	// preselected.
    	final ArrayList<PhotoVote> answerArray = PhotoVote.getPhotoVotes(PhotoVote.getAllPhotoVote());
    	PhotoAnswerRowAdapter mAnswerAdapter;
    	AlertDialog dialog = null;
    	try {
    		mAnswerAdapter = new PhotoAnswerRowAdapter(
    				this,
    				R.layout.survey_answer_row,
    				R.layout.header_row,
    				answerArray, false, PhotoVote.class, null);
    		
    		dialog = dialogBuilder
    				.setTitle(title)
    				.setSingleChoiceItems(mAnswerAdapter,
    						-1,
    						new DialogInterface.OnClickListener() {

    							@Override
    							public void onClick(DialogInterface  dialog, int which) {
    								// Only the last chosen answer is kept; submitting with no
    								// choice sends nothing.
    								photoVoteId = answerArray.get(which).getString("photoVoteId");
    							}
    						})
    				.setPositiveButton(R.string.alert_dialog_submit, new DialogInterface.OnClickListener() {
    									
    					public void onClick(DialogInterface dialog, int which) {
    						if(photoVoteId == null) {
    							return;
    						}
    						// Both callbacks show their toast through runOnUiThread, so they work
    						// whichever thread the web service reports on.
    						WebService ws = new JSONRPCWebService(new WebServiceCallback() {
    							
    							@Override
    							public void webServiceFail(final String errorMessage, Bundle b) {
    								runOnUiThread(new Runnable() {
    									@Override
    									public void run() {
    										ActivityUtility.showSmartToastMessage(PhotoFragmentActivity.this, errorMessage);
    									}
    								});
    							}
    							
    							@Override
    							public void webServiceCallback(ArrayList<? extends ActiveRecord> _records, Bundle b) {
    								runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ActivityUtility.showSmartToastMessage(PhotoFragmentActivity.this, getString(R.string.Survey_thankYouMessage));
                                         }
                                    });
    							}
    						});
    						PhotoVotesModule.photoVoteSubmit(ws, photoVoteId, photoId);
    					}
    				}
    				).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
    					
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    				}).create();
    	
    		dialog.show();
    	} catch (Exception e) {
    		// If building or showing the dialog throws, the stack trace is printed and no dialog
    		// appears.
    		e.printStackTrace();
    	}
    }
    
    @Override
    protected String[] getAnalyticsParams() {
    	// The parameters are the gallery's object id (or "" in show-all mode) and the first
    	// photo's object id (or "" when the list is empty).
    	String photoId = "";
    	if(mPhotos.size() > 0){
    		Photo photo = mPhotos.get(0);
    		photoId = photo.getObjectId();
    	}
    	String[] params = {mGallery == null ? "" : mGallery.getObjectId(), photoId};
    	return params;
    }

    @Override
    public void refresh() {
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	    // The cursor from bindContents is kept open while the activity lives and is released here.
	    if (mCursor != null) {
	    	mCursor.close();
	    }
		
	}
}
