package com.dralatix.qmactivity.details;

import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Base of the detail screens: the record the screen shows.
 */
public abstract class QMDetailsFragmentActivity extends QMFragmentActivity {

	/**
	 * Null until the subclass loads it.
	 */
	protected ActiveRecord mDetailObject;

	/**
	 * Shows the record again.
	 */
	public abstract void refresh();
}
