package com.dralatix.qmactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.cema.summit2013.R;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Base of the app's FragmentActivity screens, as QMActivity is of the others: the component that
 * opened the screen, its header bar and detail launches (logic in QMCommon).
 */
public abstract class QMFragmentActivity extends FragmentActivity
		implements QMCommon.HeaderBarListener {

	protected QMComponent qComponent;
	protected Button leftMiddleBarButton, centerMiddleBarButton, rightMiddleBarButton;

	/**
	 * Sets qComponent before the subclass reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Also sets the window title from the component, before the subclass reads qComponent.
		qComponent = QMCommon.setupComponent(this);
	}

	/**
	 * Reports the screen's view, named by its class, with its analytics params.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the screen reports it again.
		reportAnalytics(getClass().getSimpleName(), getAnalyticsParams());
	}

	/**
	 * Params of the screen's view event: none unless the screen names its content.
	 */
	protected String[] getAnalyticsParams() {
		// An empty array, not null, since it is passed on as the varargs.
		return new String[0];
	}

	protected void reportAnalytics(String event, String... params) {
		QuickAnalytics.getInstance().reportEvent(event, params);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		QMCommon.setHeaderTitle(this, title);
	}

	/**
	 * Finds the header bar of the content view and applies the component's words; runs again
	 * safely.
	 */
	protected void setupActivity() {
		leftMiddleBarButton = (Button) findViewById(R.id.leftMiddleBarButton);
		centerMiddleBarButton = (Button) findViewById(R.id.centerMiddleBarButton);
		rightMiddleBarButton = (Button) findViewById(R.id.rightMiddleBarButton);
		setButtonHeader();
	}

	protected void setButtonHeader() {
		QMCommon.setButtonHeader(this, qComponent);
	}

	protected abstract void styleViews();

	protected abstract void bindContents();

	@Override
	public boolean onSearchRequested() {
		// Returning true keeps the system search from opening; launchSearchView decides what
		// opens.
		launchSearchView();
		return true;
	}

	protected void launchDetailsActivity(Bundle args, String key) {
		QMCommon.launchDetailsActivity(this, args, key);
	}

	protected void launchDetailsActivityForResult(Context c, Bundle args, String key,
			int requestCode) {
		// c must be an Activity, and the result goes to c.
		QMCommon.launchDetailsActivityForResult(c, args, key, requestCode);
	}
}
