package com.dralatix.conference.gallery;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.qmactivity.QMFragmentActivity;

/**
 * Base of the gallery pagers: the header bar and launches of QMFragmentActivity, a title the
 * pager sets from its page, and analytics (the screen reports its view with its params when it
 * starts).
 */
public abstract class GalleryPagerParentActivity extends QMFragmentActivity {

	@Override
	protected void onStart() {
		super.onStart();
		reportAnalytics(getClass().getSimpleName(), getAnalyticsParams());
	}

	protected abstract void setActivityTitle(String title);

	protected void reportAnalytics(String event, String... params) {
		QuickAnalytics.getInstance().reportEvent(event, params);
	}

	protected abstract String[] getAnalyticsParams();

	public abstract void refresh();
}
