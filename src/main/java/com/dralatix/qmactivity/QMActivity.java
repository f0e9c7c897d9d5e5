package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.dralatix.cema.summit2013.R;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;

/**
 * Base of the app's screens: the component that opened the screen, its header bar and detail
 * launches (QMCommon holds the logic shared with QMFragmentActivity).
 */
public abstract class QMActivity extends Activity implements QMCommon.HeaderBarListener {

	protected QMComponent qComponent;
	protected Button leftMiddleBarButton, centerMiddleBarButton, rightMiddleBarButton;

	/**
	 * Sets qComponent before the subclass reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Also sets the window title from the component; the header bar picks the title up again
		// in setButtonHeader once the content view holds it.
		qComponent = QMCommon.setupComponent(this);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Mirrors every title change into the header bar, the row counts of list screens included.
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

	public static boolean hasDetailsComponent(String key) {
		return QMCommon.hasDetailsComponent(key);
	}

	public static QMDetailComponent getDetailComponent(String key) {
		return QMCommon.getDetailComponent(key);
	}

	protected void launchDetailsActivity(Bundle args, String key) {
		QMCommon.launchDetailsActivity(this, args, key);
	}

	protected void launchDetailsActivityForResult(Context c, Bundle args, String key,
			int requestCode) {
		// c must be an Activity, and the result goes to c, which need not be this screen.
		QMCommon.launchDetailsActivityForResult(c, args, key, requestCode);
	}
}
