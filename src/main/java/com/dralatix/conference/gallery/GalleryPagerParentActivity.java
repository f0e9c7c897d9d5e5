package com.dralatix.conference.gallery;

import com.dralatix.qmactivity.QMFragmentActivity;

/**
 * Base of the gallery pagers: the header bar, launches and analytics of QMFragmentActivity (the
 * screen reports its view with its params when it starts), and a title the pager sets from its
 * page.
 */
public abstract class GalleryPagerParentActivity extends QMFragmentActivity {

	protected abstract void setActivityTitle(String title);

	@Override
	protected abstract String[] getAnalyticsParams();

	public abstract void refresh();
}
