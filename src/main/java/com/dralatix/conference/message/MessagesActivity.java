/*
 * The folder name is resolved once and used three ways: to query the messages, as the single
 * section's header text, and as the folder Message.markAsRead marks read. Each row wraps the
 * cursor's current row in a Message. onDestroy swaps in a null cursor, which makes CursorAdapter
 * close the old one.
 */
package com.dralatix.conference.message;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cema.summit2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Message;

/**
 * The messages of a folder (the "folder" extra, else the component's argument), newest first,
 * with sender and time; opening the folder marks its messages read.
 */
public class MessagesActivity extends QMListActivity {

	private QMCursorAdapter mAdapter;
	private String mFolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		setRowContentView(R.layout.message_row);
	}

	@Override
	protected void bindListViewContents(int rowLayout) {
		mFolder = getIntent().getStringExtra("folder");
		// A launch from a main-screen icon carries componentArgument but no folder extra, so the
		// argument names the folder then.
		if (mFolder == null) {
			mFolder = getIntent().getStringExtra("componentArgument");
		}
		// false, false: the cursor is not auto-requeried, and rows are not clickable because
		// isEnabled returns false.
		mAdapter = new QMCursorAdapter(this, Message.getMessages(mFolder), rowLayout, false, false) {
			@Override
			protected void bindContents(View view, Context context, Cursor cursor) {
				Message message = new Message(cursor);
				((TextView) view.findViewById(R.id.messageRowFrom)).setText(message.getString("firstName") + " "
						+ message.getString("lastName"));
				((TextView) view.findViewById(R.id.messageRowText)).setText(message.getString("message"));
				((TextView) view.findViewById(R.id.messageRowTime)).setText(DateTimeExtensions.formatTime(message.getLong("sentTime")));
			}

			@Override
			protected void styleContents() {
			}

			@Override
			public long getHeaderId(int position) {
				// A constant id puts every row in one section, headed by the folder name on the
				// first row only.
				return 0;
			}

			@Override
			protected String getHeaderViewText(int position) {
				return mFolder;
			}
		};
		// This runs each time the list is bound, so opening the folder counts as reading all of
		// its messages.
		Message.markAsRead(mFolder);
		setListAdapter(mAdapter, "No Messages");
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// changeCursor(null) closes the adapter's current cursor.
		mAdapter.changeCursor(null);
	}
}
