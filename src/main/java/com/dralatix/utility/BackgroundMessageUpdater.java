/*
 * Polls for new messages on the main looper. startMessageUpdate drops any pending run and runs
 * mUpdate at once. Each run reposts itself UPDATE_INTERVAL_MILLIS later until stopMessageUpdate
 * removes it. A run sends a request only while a user is signed in, asking for messages after the
 * last stored id. webServiceCallback saves the reply's messages, posts one inbox notification and
 * passes the unread count to the current callback. Failures are ignored and polling continues.
 */
package com.dralatix.utility;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordException;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MessagesModule;

import java.util.ArrayList;

/**
 * While started, fetches the signed-in attendee's new messages now and every UPDATE_INTERVAL_MILLIS,
 * keeps them in the inbox, posts the inbox notification for new ones and reports the unread count
 * to the callback (off the main thread).
 */
public class BackgroundMessageUpdater implements WebServiceCallback {

	/**
	 * 60000 ms, so one poll a minute.
	 */
	public static final long UPDATE_INTERVAL_MILLIS = 60000;

	/**
	 * Receives the number of unread messages after new ones arrive.
	 */
	public interface BackgroundMessageUpdaterCallBack {
		public void updateMessageBadge(int numberOfUnreadMsg);
	}

	private final Context mContext;
	private BackgroundMessageUpdaterCallBack mCallback;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			if (User.getUserLoggedIn()) {
				MessagesModule.getMessages(new JSONRPCWebService(BackgroundMessageUpdater.this), Message.getLastMessageId());
			}
			// Reposted whether or not a request went out, so a user who signs in later is fetched
			// for on the next tick.
			mHandler.postDelayed(this, UPDATE_INTERVAL_MILLIS);
		}
	};

	public BackgroundMessageUpdater(Context context, BackgroundMessageUpdaterCallBack callback) {
		mContext = context;
		mCallback = callback;
	}

	public void setCallback(BackgroundMessageUpdaterCallBack callback) {
		mCallback = callback;
	}

	public void startMessageUpdate() {
		// Removing first stops a repeated start from running two chains of reposts.
		mHandler.removeCallbacks(mUpdate);
		mUpdate.run();
	}

	public void stopMessageUpdate() {
		mHandler.removeCallbacks(mUpdate);
	}

	public int getNumberOfUnreadMessages() {
		return Message.getNumberOfUnreadMessages();
	}

	@Override
	public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
		// An empty reply means nothing new: no save, no notification and no badge update.
		if (lists.isEmpty()) {
			return;
		}
		// One failed save skips the remaining messages, but the notification and the badge update
		// still follow.
		try {
			for (ActiveRecord message : lists) {
				message.save();
			}
		} catch (ActiveRecordException e) {
			e.printStackTrace();
		}
		NotificationUtility.showNotification(mContext, NotificationUtility.NOTIFICATION_MESSAGE_INBOX, "Messages",
				lists.size() == 1 ? "1 new message" : lists.size() + " new messages",
				NotificationUtility.getNotificationIntent(mContext, NotificationUtility.NOTIFICATION_MESSAGE_INBOX));
		mCallback.updateMessageBadge(getNumberOfUnreadMessages());
	}

	@Override
	public void webServiceFail(String errorMessage, Bundle bundle) {
	}
}
