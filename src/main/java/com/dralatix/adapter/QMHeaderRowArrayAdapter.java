package com.dralatix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * QMCursorAdapter's counterpart over an in-memory list: each row is the row layout, bound through
 * bindViews; with displayHeader a run of rows with the same header id starts with a row of the
 * header row layout showing getHeaderViewText.
 */
public abstract class QMHeaderRowArrayAdapter extends ArrayAdapter<Object> {

	protected ArrayList<?> qList;
	private final int mRowLayout, mHeaderRowLayout;
	private final boolean mDisplayHeader;

	/**
	 * The details class and the list view are not used.
	 */
	@SuppressWarnings("unchecked")
	protected QMHeaderRowArrayAdapter(Context context, int rowLayout, int headerRowLayout,
			ArrayList<?> list, boolean displayHeader, Class<?> detailsClass, ListView listView) {
		// The unchecked cast lets subclasses pass lists of any model. qList keeps the list given,
		// for reading by position.
		super(context, rowLayout, (List<Object>) list);
		qList = list;
		mRowLayout = rowLayout;
		mHeaderRowLayout = headerRowLayout;
		mDisplayHeader = displayHeader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every view this adapter makes comes from newSectionView, so a recycled view always has
		// the header as child 0.
		View view = convertView != null ? convertView
				: QMCursorAdapter.newSectionView(getContext(), mRowLayout, mHeaderRowLayout);
		// Without displayHeader the header stays hidden on every row, whatever the header ids are.
		QMCursorAdapter.bindSection(view, mDisplayHeader
				&& (position == 0 || getHeaderId(position) != getHeaderId(position - 1)),
				getHeaderViewText(position));
		bindViews(view, position);
		return view;
	}

	protected abstract void bindViews(View view, int position);

	public abstract long getHeaderId(int position);

	protected abstract String getHeaderViewText(int position);
}
