/*
 * The documents cursor is read into a list that backs both the adapter and the click handler, so a
 * list position indexes the same Document in both. The cursor stays open for the activity's life
 * and is closed in onDestroy.
 */
package com.dralatix.conference.document;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.search.adapter.UniversalSearchHeaderRowAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Document;

import java.util.ArrayList;

/**
 * The published documents under their category headers; a tap opens the document's details.
 */
public class DocumentsActivity extends QMListActivity {

	private Cursor mCursor;
	private ArrayList<Document> mDocuments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		setRowContentView(R.layout.universal_search_row);
	}

	@Override
	protected void bindListViewContents(int rowLayout) {
		mCursor = Document.getDocumentsList();
		mDocuments = Document.getDocuments(mCursor);
		// Headers are compared only between neighbouring rows, so the header id is the hash of the
		// category text. Two consecutive "Handouts" documents share one header above the first.
		// Each category appears once only if the list comes grouped by category.
		setListAdapter(new UniversalSearchHeaderRowAdapter(this, rowLayout, R.layout.header_row, mDocuments, true, null, mListView) {
			@Override
			public long getHeaderId(int position) {
				return getHeaderViewText(position).hashCode();
			}

			@Override
			protected String getHeaderViewText(int position) {
				return mDocuments.get(position).getHeaderText();
			}
		}, "No Documents Found");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle args = new Bundle();
				// The position indexes mDocuments directly, and the document's database id is
				// passed on, not the position.
				args.putLong("ID", mDocuments.get(position).getId());
				launchDetailsActivity(args, "DocumentDetails");
			}
		});
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is closed here rather than after building mDocuments.
		mCursor.close();
	}
}
