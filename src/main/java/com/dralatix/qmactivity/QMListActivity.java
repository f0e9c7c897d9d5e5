package com.dralatix.qmactivity;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cema.summit2013.R;

/**
 * Base of the list screens (layout list_view_sticky): the list with its empty text, the sticky
 * header that shows the section of the top row, the loading bar and the row count in the title.
 */
public abstract class QMListActivity extends QMActivity {

	protected ListView mListView;
	protected ProgressBar loadingProgressBar;
	protected AdapterView.OnItemClickListener onListClick;
	private String mCountLabel;

	/**
	 * Shows the result count that a filtering QMCursorAdapter hands over.
	 */
	private final Handler mCountHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			showCount(msg.arg1);
		}
	};

	/**
	 * Keeps the sticky header on the section of the top row, unless the screen removed it.
	 */
	private final AbsListView.OnScrollListener mStickyHeader = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
			// Looked up on every scroll; the layout must contain contentsHeaderView.
			View header = findViewById(R.id.contentsHeaderView);
			// GONE means the screen removed the header for good. INVISIBLE only hides it while
			// there is nothing to section.
			if (header.getVisibility() != View.GONE) {
				// Only a QMCursorAdapter with rows can name the section of the top row.
				boolean sections = totalCount > 0 && view.getAdapter() instanceof QMCursorAdapter;
				header.setVisibility(sections ? View.VISIBLE : View.INVISIBLE);
				if (sections) {
					((TextView) header.findViewById(R.id.headerRowText))
							.setText(((QMCursorAdapter) view.getAdapter()).getSectionText(first));
				}
			}
		}
	};

	@Override
	protected void setupActivity() {
		// super first, so the header bar is set up; mListView must be found before setListAdapter
		// runs.
		super.setupActivity();
		mListView = (ListView) findViewById(R.id.listView);
		loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
		mListView.setOnScrollListener(mStickyHeader);
	}

	/**
	 * Binds the list with rows of the layout.
	 */
	protected void setRowContentView(int rowLayout) {
		bindListViewContents(rowLayout);
	}

	protected abstract void bindListViewContents(int rowLayout);

	/**
	 * Shows the adapter's rows, or the empty text when it has none.
	 */
	protected void setListAdapter(ListAdapter adapter, String emptyText) {
		TextView emptyView = (TextView) findViewById(R.id.listEmptyText);
		emptyView.setText(emptyText);
		// The list shows emptyView in its place while the adapter has no rows.
		mListView.setEmptyView(emptyView);
		mListView.setAdapter(adapter);
		// Only a QMCursorAdapter reports filtered counts back to the title.
		if (adapter instanceof QMCursorAdapter) {
			((QMCursorAdapter) adapter).setMessageHandler(mCountHandler);
		}
	}

	/**
	 * A search field above the list that filters the list's adapter as the user types.
	 */
	protected void addSearchField(String hint) {
		EditText searchText = new EditText(this);
		searchText.setHint(hint);
		// The list's adapter must implement Filterable by the time the user types.
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				((Filterable) mListView.getAdapter()).getFilter().filter(s);
			}
		});
		((LinearLayout) findViewById(R.id.pinContent)).addView(searchText, 0);
	}

	/**
	 * Shows the cursor's row count in the title, e.g. "Attendees (12)" for the label "Attendee".
	 */
	protected void showCursorCount(Cursor cursor, String label) {
		// Kept so that later filtered counts reuse the label.
		mCountLabel = label;
		showCount(cursor.getCount());
	}

	private void showCount(int count) {
		// The label is made plural by appending s: "Attendee" with 12 rows gives "Attendees (12)".
		// showCursorCount must set the label first.
		setTitle(mCountLabel + "s (" + count + ")");
	}

	/**
	 * Background of the content below the header bar.
	 */
	protected void setBackground(int drawable) {
		findViewById(R.id.pinContent).setBackgroundResource(drawable);
	}
}
