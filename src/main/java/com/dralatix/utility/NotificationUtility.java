/*
 * Static helpers that post, target and dismiss status-bar notifications built on a custom push
 * layout, plus an inner class that drives an ongoing progress notification. The showNotification
 * overloads all end in the seven-argument one, filling in a default tag and icon. Each posting
 * path first stores the given context in Globals.context if that is still null.
 */
package com.dralatix.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.dralatix.cema.summit2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.conference.message.MessagesActivity;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.configuration.Globals;

public class NotificationUtility {
	/**
	 * Values passed to getNotificationIntent to choose the tap target; any other value opens the
	 * start screen.
	 */
	public final static int NOTIFICATION_GLOBAL_ANNOUNCEMENT = 4;
	public final static int NOTIFICATION_MESSAGE_INBOX = 5;
	
	public static void showNotification(Context ctx, int notificationID,
			String title, String message, Intent notificationIntent) {
		showNotification(ctx, "", notificationID, R.drawable.icon, title,
				message, notificationIntent);
	}
	
	public static void showNotification(Context ctx, String tag, int notificationID,
			String title, String message, Intent notificationIntent) {
		showNotification(ctx, tag, notificationID, R.drawable.icon, title,
				message, notificationIntent);
	}

	/**
	 * The title argument is not shown: the title row always holds the app's short name, and the
	 * time is formatted from seconds, i.e. milliseconds / 1000. A null intent falls back to the
	 * start screen. With request code 0 and no flags, an intent that matches an earlier one apart
	 * from extras reuses that earlier PendingIntent.
	 */
	public static void showNotification(Context ctx, String tag, int notificationID, int icon,
			String title, String message, Intent notificationIntent) {
		setGlobalsContextIfItIsBlank(ctx);
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = icon;
		RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.notification_push);
		// set the icon
		contentView.setImageViewResource(R.id.notificationImage, icon);
		// Title
		contentView.setTextViewText(R.id.notificationTitle, Globals.APPLICATION.APP_SHORT_NAME);
		// Message
		contentView.setTextViewText(R.id.notificationBody, message);
		// Time
		contentView.setTextViewText(R.id.notificationTime, DateTimeExtensions .formatTime(System.currentTimeMillis() / 1000));
		notification.contentView = contentView;
		PendingIntent pendingIntent;
		if(notificationIntent == null){
			notificationIntent = getNotificationIntent(ctx, -1);
		}
		pendingIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
		notification.contentIntent = pendingIntent;
		// Removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(tag, notificationID, notification);
	}

	/**
	 * Only the inbox target carries extras: the "Inbox" folder and the "MessageBox" detail key.
	 */
	public static Intent getNotificationIntent(Context ctx, int notificationConstant){
		Intent notificationIntent;
		switch(notificationConstant){
		case NOTIFICATION_GLOBAL_ANNOUNCEMENT:
			notificationIntent = new Intent(ctx, ApplicationStart.class);
			break;
		case NOTIFICATION_MESSAGE_INBOX:
			notificationIntent = new Intent(ctx, MessagesActivity.class);
			Bundle extras = new Bundle();
			extras.putString("folder","Inbox");
			extras.putString("detail_key", "MessageBox");
			notificationIntent.putExtras(extras);
			break;
		default:
			notificationIntent = new Intent(ctx, ApplicationStart.class);
			break;
		}
		return notificationIntent;
	}
	
	public static void dismissNotification(Context ctx, int notificationID){
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationID);
	}
	
	public static void dismissNotification(Context ctx, String tag, int notificationID){
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(tag, notificationID);
	}
	
	private static void setGlobalsContextIfItIsBlank(Context ctx) {
		if (Globals.context == null)
			Globals.context = ctx;
	}
	
	/**
	 * A non-static inner class, so creating one needs a NotificationUtility instance. The
	 * constructor posts the ongoing notification at once, without a tag. Because it cannot be
	 * swiped away, cancel() is what removes it.
	 */
	public class ProgressNotification{
		private Notification notification;
		private NotificationManager notificationManager;
		private int notificationId;
		
		public ProgressNotification(Context ctx, int notificationID, String title, Intent notificationIntent){
			setGlobalsContextIfItIsBlank(ctx);
			this.notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			this.notificationId = notificationID;
			notification = new Notification(R.drawable.notification_icon, ctx.getResources().getString(R.string.AppName), System.currentTimeMillis());
			RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.notification_progress);
			contentView.setImageViewResource(R.id.status_icon, R.drawable.icon);
			contentView.setTextViewText(R.id.status_text, Globals.APPLICATION.APP_SHORT_NAME + " - " + title );
			notification.contentView = contentView;
			Intent defaultIntent = new Intent(ctx, ApplicationStart.class);
			// Brings an existing start activity forward instead of stacking a new one.
			defaultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, defaultIntent, 0);
			notification.contentIntent = pendingIntent;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notificationManager.notify(notificationId, notification);
		}
		
		public void updateProgress(int percentage){
			// Switches the bar from empty to determinate on a 0–100 scale. Each call re-posts
			// under the same ID, replacing the old notification.
			notification.contentView.setProgressBar(R.id.status_progress, 100, percentage , false);
			notificationManager.notify(notificationId, notification);
		}
		
		public void updateTitle(String title){
			// Sets the text as given, without the app-name prefix that the constructor adds.
			notification.contentView.setTextViewText(R.id.status_text, title);
			notificationManager.notify(notificationId, notification);
		}
		
		public void cancel(){
			notificationManager.cancel(notificationId);
		}
	}
	
}
