/*
 * Pages are built on first request and cached in mPages by position. A page the pager destroys is
 * only detached and is re-added as the same view later. Each icon view is therefore placed in
 * exactly one row of one page.
 */
package com.dralatix.conference.start;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * Pages of the start screen's icons: ActivityUtility.getTotalNumberOfIconsPerPage() icons a page,
 * in rows of ICONS_PER_ROW.
 */
class MainIconPagerAdapter extends PagerAdapter {

	private static final int ICONS_PER_ROW = 3;

	private final ArrayList<ViewGroup> mIcons;
	private final ArrayList<LinearLayout> mPages = new ArrayList<LinearLayout>();

	/**
	 * The icons are views, so the fragment manager is not needed for the pages.
	 */
	MainIconPagerAdapter(FragmentManager fragmentManager, ArrayList<ViewGroup> icons) {
		mIcons = icons;
	}

	@Override
	public int getCount() {
		int perPage = ActivityUtility.getTotalNumberOfIconsPerPage();
		// Ceiling division: 10 icons at 9 per page gives (10 + 8) / 9 = 2 pages, and 0 icons gives
		// 0 pages.
		return (mIcons.size() + perPage - 1) / perPage;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Padding with nulls lets set(position) work even when the pager asks for page 2 before
		// page 1.
		while (mPages.size() <= position) {
			mPages.add(null);
		}
		// The page must be reused, not rebuilt. Its icon views still have the old row as parent,
		// and adding them to a new row would throw IllegalStateException.
		if (mPages.get(position) == null) {
			mPages.set(position, newPage(container, position));
		}
		container.addView(mPages.get(position));
		return mPages.get(position);
	}

	private LinearLayout newPage(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(container.getContext());
		page.setOrientation(LinearLayout.VERTICAL);
		int perPage = ActivityUtility.getTotalNumberOfIconsPerPage();
		LinearLayout row = null;
		// Page p holds icons p*perPage up to, but not including, min(size, (p+1)*perPage). For
		// example, with 9 per page, page 1 holds icons 9 to 17.
		for (int i = position * perPage; i < Math.min(mIcons.size(), (position + 1) * perPage); i++) {
			// A new row starts every ICONS_PER_ROW icons. Weight sum 3, with width 0 and weight 1
			// per icon, gives each icon a third of the row, so a last row of one icon keeps a
			// third rather than stretching.
			if (row == null || row.getChildCount() == ICONS_PER_ROW) {
				row = new LinearLayout(container.getContext());
				row.setWeightSum(ICONS_PER_ROW);
				page.addView(row);
			}
			row.addView(mIcons.get(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object page) {
		// The page is only detached; it stays in mPages for reuse.
		container.removeView((View) page);
	}

	@Override
	public boolean isViewFromObject(View view, Object page) {
		// The object returned for a page is the page view itself.
		return view == page;
	}
}
