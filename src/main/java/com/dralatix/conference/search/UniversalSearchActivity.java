package com.dralatix.conference.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.search.adapter.UniversalSearchRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;

/**
 * Events, speakers and attendees found as the user types, under their sections, with the total
 * count; a tap opens the details named by the row's tag when that detail component is configured.
 */
public class UniversalSearchActivity extends QMListActivity {

	private UniversalSearchRowCursorAdapter mSearchAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		addSearchField("Search");
		setRowContentView(R.layout.universal_search_row);
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindListViewContents(int rowLayout) {
		// The adapter starts with no cursor; the empty query's result is swapped in on the UI
		// thread.
		mSearchAdapter = new UniversalSearchRowCursorAdapter(this, null, rowLayout, false, true);
		mSearchAdapter.changeCursor(mSearchAdapter.runQueryOnBackgroundThread(""));
		showCursorCount(mSearchAdapter.getCursor(), "Result");
		setListAdapter(mSearchAdapter, "No Results Found");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle args = new Bundle();
				args.putLong("ID", id);
				// The row's tag names the detail component to open.
				launchDetailsActivity(args, (String) view.getTag());
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Swapping in null closes the search cursor.
		mSearchAdapter.changeCursor(null);
	}
}
