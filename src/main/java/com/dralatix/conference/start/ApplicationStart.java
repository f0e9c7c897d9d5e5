package com.dralatix.conference.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.databaseInfo.DatabaseInfoActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * The launcher: the main-screen icons. On the first start, while the current event has no
 * downloaded database, the event list opens; an event chosen there (also later, from the event
 * list's icon) brings that event's database.
 */
public class ApplicationStart extends ParentActivity {

	private static final int REQUEST_COMPONENT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// swapDatabase is called only on the first start. When it returns false, the event list
		// opens.
		if (firstStart && !Database.swapDatabase()) {
			startActivityForResult(new Intent(this, DatabaseInfoActivity.class), REQUEST_COMPONENT);
		}
		// This is cleared so later starts skip the event list check.
		firstStart = false;
	}

	/**
	 * Opens the component at the position with its argument string and position.
	 */
	@Override
	protected View.OnClickListener getMainIconOnClickListener(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QMComponent component = Globals.components.get(position);
				// Screens read "componentArgument", as MessagesActivity does for its folder.
				Intent intent = new Intent().setClassName(ApplicationStart.this, component.className)
						.putExtra("componentArgument", component.argument).putExtra("componentPosition", position);
				// Every component uses one request code, so any of them can report an event
				// choice.
				startActivityForResult(intent, REQUEST_COMPONENT);
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the screen set no result intent. Only an explicit chosen flag forces
		// the update.
		if (resultCode == RESULT_OK && data != null
				&& data.getBooleanExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, false)) {
			forceDBUpdate();
		}
	}
}
