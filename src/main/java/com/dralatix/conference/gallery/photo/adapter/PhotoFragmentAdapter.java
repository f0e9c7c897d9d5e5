/*
 * The framework asks getItem for each page it needs, and each call creates a fresh PhotoFragment
 * sharing the same photo list. The page count is the count given to the constructor, not the
 * list's size.
 */
package com.dralatix.conference.gallery.photo.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dralatix.conference.gallery.photo.PhotoFragment;
import com.dralatix.quickstart.model.Photo;

import java.util.ArrayList;

/**
 * Pages of the photo pager: one PhotoFragment per photo, told its index by the argument "num".
 */
public class PhotoFragmentAdapter extends FragmentStatePagerAdapter {

	private int mCount;
	private ArrayList<Photo> mPhotos;

	public PhotoFragmentAdapter(FragmentManager fm, int count, ArrayList<Photo> photos) {
		super(fm);
		mCount = count;
		mPhotos = photos;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Fragment getItem(int position) {
		// The page's index goes in the arguments bundle as "num", e.g. the third page gets num =
		// 2.
		PhotoFragment fragment = new PhotoFragment(mPhotos);
		Bundle args = new Bundle();
		args.putInt("num", position);
		fragment.setArguments(args);
		return fragment;
	}
}
