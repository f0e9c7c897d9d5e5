/*
 * Each PhotoVote's title fills the row's answerTextView. A constant header id and an empty header
 * text make one section, so with displayHeader only position 0 shows a header row, and it is
 * blank.
 */
package com.dralatix.conference.gallery.photo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.cema.summit2013.R;
import com.dralatix.quickstart.model.PhotoVote;

import java.util.ArrayList;

/**
 * Answers of the photo vote dialog: each row shows a vote's title. All rows share one section.
 */
public class PhotoAnswerRowAdapter extends QMHeaderRowArrayAdapter {

	public PhotoAnswerRowAdapter(Context context, int rowLayout, int headerRowLayout,
			ArrayList<PhotoVote> list, boolean displayHeader, Class<?> detailsClass, ListView lv) {
		super(context, rowLayout, headerRowLayout, list, displayHeader, detailsClass, lv);
	}

	@Override
	protected void bindViews(View view, int position) {
		// qList is the list given to the constructor, typed there as ArrayList<PhotoVote>, so the
		// cast holds.
		PhotoVote vote = (PhotoVote) qList.get(position);
		((TextView) view.findViewById(R.id.answerTextView)).setText(vote.getString("title"));
	}

	@Override
	public long getHeaderId(int position) {
		// The id never changes between rows, so bindSection shows the header only on the first
		// row.
		return 0;
	}

	@Override
	protected String getHeaderViewText(int position) {
		return "";
	}
}
