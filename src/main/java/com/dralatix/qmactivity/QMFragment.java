package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: a subclass sets mLayout in onCreate, and onCreateView inflates it
 * into mView.
 */
public abstract class QMFragment extends Fragment {

	protected Context mContext;
	protected int mLayout;
	protected View mView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity; detail launches start from it.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mLayout must be set before this runs. attachToRoot is false because the fragment manager
		// adds the view itself.
		mView = inflater.inflate(mLayout, container, false);
		return mView;
	}

	/**
	 * Looks up the views of the inflated layout.
	 */
	protected void setupFragment(View view) {
	}

	protected abstract void styleViews();

	protected void bindContents() {
	}

	protected void launchDetailsActivity(Bundle args, String key) {
		QMCommon.launchDetailsActivity(mContext, args, key);
	}
}
