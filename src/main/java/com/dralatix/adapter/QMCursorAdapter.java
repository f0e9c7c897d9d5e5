package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;

/**
 * Cursor adapter of the list screens. Each row is the row layout, bound through bindContents then
 * styleContents; a run of rows with the same header id starts with a header row showing
 * getHeaderViewText.
 */
public abstract class QMCursorAdapter extends CursorAdapter {

	private final int mRowLayout;
	private final boolean mAllowItemClick;
	private int mShowType, mSearchType;
	private Handler mMessageHandler;

	protected QMCursorAdapter(Context context, Cursor c, int rowLayout, boolean autoRequery,
			boolean allowItemClick) {
		super(context, c, autoRequery);
		mRowLayout = rowLayout;
		mAllowItemClick = allowItemClick;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Every row view carries its own header row, so a recycled view can be bound to any
		// position and only the header's visibility changes.
		return newSectionView(context, mRowLayout, R.layout.header_row);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int position = cursor.getPosition();
		// A row starts a section when it is the first row or when its header id differs from the
		// row above. For example, ids 5, 5, 7 show headers on rows 0 and 2.
		bindSection(view, position == 0 || getHeaderId(position) != getHeaderId(position - 1),
				getHeaderViewText(position));
		// The header lookups may move the cursor.
		cursor.moveToPosition(position);
		// bindContents runs before styleContents, so the styling sees the bound values.
		bindContents(view, context, cursor);
		styleContents();
	}

	/**
	 * A row of the row layout under a header row of the header layout.
	 */
	static View newSectionView(Context context, int rowLayout, int headerLayout) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.addView(inflater.inflate(headerLayout, view, false));
		view.addView(inflater.inflate(rowLayout, view, false));
		return view;
	}

	/**
	 * Shows the header row with its text only on the first row of a section.
	 */
	static void bindSection(View view, boolean first, String headerText) {
		// Child 0 is always the header, because newSectionView adds it before the row.
		View header = ((ViewGroup) view).getChildAt(0);
		// GONE rather than INVISIBLE, so a hidden header takes no space in the list.
		header.setVisibility(first ? View.VISIBLE : View.GONE);
		((TextView) header.findViewById(R.id.headerRowText)).setText(headerText);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Clicks are all-or-nothing: every row is enabled or none is.
		return mAllowItemClick;
	}

	@Override
	public boolean isEnabled(int position) {
		return mAllowItemClick;
	}

	/**
	 * The header text of the row's section, for the list's sticky header.
	 */
	public String getSectionText(int position) {
		return getHeaderViewText(position);
	}

	/**
	 * Handler that receives the filter's result counts (the count in arg1).
	 */
	public void setMessageHandler(Handler handler) {
		mMessageHandler = handler;
	}

	/**
	 * Hands the filter's result count to the screen.
	 */
	protected void sendMessageHandle(int resultCount) {
		if (mMessageHandler != null) {
			// The message has what 0, the result count in arg1 and 0 in arg2. It is dropped when
			// no handler is set.
			mMessageHandler.obtainMessage(0, resultCount, 0).sendToTarget();
		}
	}

	protected Context getContext() {
		return mContext;
	}

	protected int getShowType() {
		return mShowType;
	}

	protected void setShowType(int showType) {
		mShowType = showType;
	}

	protected int getSearchType() {
		return mSearchType;
	}

	protected void setSearchType(int searchType) {
		mSearchType = searchType;
	}

	protected abstract void bindContents(View view, Context context, Cursor cursor);

	protected abstract void styleContents();

	public abstract long getHeaderId(int position);

	protected abstract String getHeaderViewText(int position);
}
