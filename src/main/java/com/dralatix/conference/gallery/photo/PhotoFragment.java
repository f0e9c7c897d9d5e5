/*
 * Shows one photo from the host activity's photo list, picked by the "num" argument, and switches
 * the activity's pager, header bar and empty view depending on whether that list has any photos.
 * onCreate looks up those activity views and creates the image loader. onCreateView inflates the
 * page and falls back to the activity's list when none was passed in. It then loads the large
 * image, else the medium one, else shows the unavailable text. Tapping the page asks the activity
 * to fade its header bar in or out.
 */
package com.dralatix.conference.gallery.photo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.cema.summit2013.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Photo;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoFragment extends Fragment {

	private AQuery aq;
	private int mNum;

	private TextView empty;
	private PhotoView photoImageView;
	private TextView qPhotoUnavailableTextView;
	private ProgressBar qProgressBar;
	private TextView mCaptionTextView;
	@SuppressWarnings("unused")
	private PhotoViewAttacher mAttacher;

	private ViewPager mPager;
	// this is the action bar
	private View headerBarLayout;

	private ArrayList<Photo> mPhotos;

	/**
	 * The list is held by reference and is not saved in the arguments; a fragment restored through
	 * the no-argument constructor takes the hosting pager's list.
	 */
	public PhotoFragment(ArrayList<Photo> qPhotos) {
		this.mPhotos = qPhotos;
	}

	public PhotoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a "num" argument the index defaults to 1, the second photo of the list.
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;

		// These are activity views, not views of this page; onCreateView only changes their
		// visibility.
		headerBarLayout = getActivity().findViewById(R.id.headerBarLayout);
		mPager = (ViewPager) getActivity().findViewById(R.id.pager);
		empty = (TextView)getActivity().findViewById(R.id.empty);
		aq = new AQuery(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.gallery_photo, container, false);

		// A restored fragment was created before the pager's layout and list; both are there now.
		if (mPhotos == null) {
			mPhotos = ((PhotoFragmentActivity) getActivity()).mPhotos;
			headerBarLayout = getActivity().findViewById(R.id.headerBarLayout);
			mPager = (ViewPager) getActivity().findViewById(R.id.pager);
			empty = (TextView) getActivity().findViewById(R.id.empty);
		}

		// Each page of a non-empty list shows the pager and header and hides the empty view. An
		// empty list hides the pager, shows the empty view and clears the title.
		if(mPhotos.size()!=0){
			headerBarLayout.setVisibility(View.VISIBLE);
			mPager.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);

			// mNum is used directly as an index into mPhotos.
			Photo qPhoto = mPhotos.get(mNum);

			qProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
			qPhotoUnavailableTextView = (TextView) v
					.findViewById(R.id.photoUnavailableTextView);
			mCaptionTextView = (TextView) v
					.findViewById(R.id.photoCaptionTextView);
			photoImageView = (PhotoView) v.findViewById(R.id.picture);

			// set default settings
			qProgressBar.setVisibility(View.VISIBLE);
			// The spinner starts visible and the unavailable text hidden. The final branch below
			// reverses both when the photo has no URL.
			qPhotoUnavailableTextView.setVisibility(View.INVISIBLE);

			if (!TextUtils.isEmpty(qPhoto.getString("largeImageUrl"))) {
				String val = qPhoto.getString("largeImageUrl");
				// A "/large" suffix is added only to hosted URLs that lack it, so
				// "x.dralatix.y/p1" loads "x.dralatix.y/p1/large".
				if(!val.contains("/large") && (val.contains("dralatix") || val.contains("quickstart")))
				{
					val+="/large";
				}
				// AQuery loads val into the PhotoView and shows qProgressBar while it works. The
				// two true flags turn on memory and file caching, width 0 keeps the full size, and
				// the placeholder drawable is the fallback image.
				aq.id(photoImageView).progress(qProgressBar).image(
						val, true, true, 0, R.drawable.image_photo_placeholder);
			} else if (!TextUtils.isEmpty(qPhoto.getString("mediumImageUrl"))) {
				String val = qPhoto.getString("mediumImageUrl");
			// This uses the same rule as the large image: "x.quickstart.y/p1" loads
			// "x.quickstart.y/p1/medium", while a URL already containing "/medium" stays as it is.
			if(!val.contains("/medium") && (val.contains("dralatix") || val.contains("quickstart"))) {
					val+="/medium";
				}
				aq.id(photoImageView).progress(qProgressBar).image(
						val, true, true, 0, R.drawable.image_photo_placeholder);
			} else {
				// With neither URL set, no load starts, so the spinner is hidden here and the
				// unavailable text takes its place.
				qProgressBar.setVisibility(View.INVISIBLE);
				qPhotoUnavailableTextView.setVisibility(View.VISIBLE);
			}
						
			TextUtility.setText(mCaptionTextView, qPhoto.getString("comment"));
			TextUtility.setTextColor(mCaptionTextView,QMDefaultStyleSheet.getPhotoGalleryCaptionColor());
			TextUtility.setTextColor(qPhotoUnavailableTextView, QMDefaultStyleSheet.getPhotoGalleryUnavailablePhotoTextColor());
			// The listener is attached to the whole page, so a tap anywhere on the photo toggles
			// the header bar.
			v.setOnClickListener(getFragmentOnClickListener());

		}  else {
			headerBarLayout.setVisibility(View.VISIBLE);
			mPager.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			((PhotoFragmentActivity)getActivity()).setActivityTitle("");
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * The cast means this listener only works while the fragment is hosted by
	 * PhotoFragmentActivity.
	 */
	private View.OnClickListener getFragmentOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((PhotoFragmentActivity) getActivity()).showHideHeaderBar();
			}
		};
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

}
