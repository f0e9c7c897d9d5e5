/*
 * Downloads one URL to a local file on a background thread while keeping a status-bar notification
 * and an optional on-screen progress bar in step. onPreExecute builds the ongoing progress
 * notification and, when a URL is present, marks the task running and tells the owning activity,
 * which must implement DownloadNotificationListener, to show its start buttons. doInBackground
 * then streams the body into a ".temp" file and renames it. Progress and the outcome return
 * through onProgressUpdate, onPostExecute or onCancelled, which swap the progress notification for
 * a finished, failed or cancelled one and call the listener. updateVariables lets a new activity
 * take over the bar and listener mid-download.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.jsonrpc.MyDefaultHttpClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The String parameters are ignored, because the URL and path come from the constructor. Progress
 * is a whole percent, and the result says whether the final file was written.
 */
public class FileDownloadAsyncTask extends AsyncTask<String, Integer, Boolean>{
	private static final int BUFFER_SIZE = 1024;
	public static final int NOTIFICATION_ID = 1;
	public static final int NOTIFICATION_ID_CONNECTION = 2;
	
	private static final String DOWNLOAD_FINISHED = "Download Finished";
	private static final String DOWNLOAD_FAILED = "Download Failed";
	private static final String DOWNLOAD_CANCEL = "Download Cancelled";
	
	public static final String TEMP_EXTENSION = ".temp";
	
	private static int SENDER_REQUEST_CODE = 0;
	private Activity mContext; 
	
	private Intent mResponderIntent;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private boolean mLaunchDocument;
	private String mComments;
	private String mTitle;
	private String tag = "";
	private String mUrl;
	private String mPath;
	/**
	 * Holds the last percentage pushed to the notification, not every published value, so the
	 * notification is only redrawn on real changes.
	 */
	private int mCurrentPercentage = 0;
	/**
	 * Set true only when onPreExecute finds a URL. It is cleared on completion, on cancellation
	 * and on any exception in download.
	 */
	private boolean running = false;
	/**
	 * Only its length is used: getIntent skips that many leading characters of the tag to read the
	 * record ID.
	 */
	private String type = "Document";

	private ProgressBar mProgressBar = null;
	private DownloadNotificationListener mDownloadNotificationListener = null;
	
	/**
	 * The activity is cast to DownloadNotificationListener, so an activity that does not implement
	 * it throws ClassCastException here. The bar is shown at 0 at once, so it must not be null.
	 */
	public FileDownloadAsyncTask(Activity applicationContext, boolean launchDocument, String comments, String title, String url, String path, String tag, ProgressBar progressBar){
		mContext = applicationContext;
		mLaunchDocument = launchDocument;
		mComments = comments;
		mTitle = title;
		mUrl = url;
		mPath = path;
		this.mDownloadNotificationListener = (DownloadNotificationListener)applicationContext;
		this.tag = tag;
		this.mProgressBar = progressBar;
		mProgressBar.setVisibility(View.VISIBLE);
		this.mProgressBar.setProgress(0);
	}
	
	/**
	 * With this constructor mProgressBar stays null until updateVariables supplies one, and every
	 * bar update is skipped until then.
	 */
	public FileDownloadAsyncTask(Activity applicationContext, boolean launchDocument, String comments, String title, String url, String path, String tag, String type){
		mContext = applicationContext;
		mLaunchDocument = launchDocument;
		mComments = comments;
		mTitle = title;
		mUrl = url;
		mPath = path;
		this.mDownloadNotificationListener = (DownloadNotificationListener)applicationContext;
		this.tag = tag;
		this.type = type;
	}
	
	/**
	 * Called when a new activity replaces the old one. If the download is still running, the new
	 * bar is shown at the last percentage sent to the notification. The activity and listener are
	 * swapped even when no bar is given.
	 */
	public void updateVariables(ProgressBar progressBar, Activity activity){
		// The lock is taken on the task, as a task built without a bar has none to lock.
		if(progressBar != null) synchronized(this){
			mProgressBar = progressBar;
			if(running){
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(mCurrentPercentage);
			}
		}
		synchronized(mContext){
			mContext = activity;
		}
		synchronized(mDownloadNotificationListener){
			mDownloadNotificationListener =  (DownloadNotificationListener)activity;
		}
	}
	
	@Override
	protected void onPreExecute() {
		// Builds an ongoing notification with an indeterminate bar. It is not posted here:
		// setupPendingIntentForNotification posts it and also fetches mNotificationManager.
		mNotification = new Notification(R.drawable.notification_icon, mTitle, System.currentTimeMillis());
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_progress);
		mNotification.contentView.setImageViewResource(R.id.status_icon, R.drawable.icon);
		mNotification.contentView.setTextViewText(R.id.status_text, mComments);
		mNotification.contentView.setProgressBar(R.id.status_progress, 100, 0, true);
		
		// With no URL, a failure notification is posted at once, running stays false, and the
		// start buttons are never set.
		if( TextUtils.isEmpty(mUrl) ){
			cancelDownloadForNotification("No Url Found");
		}else{
			if(mDownloadNotificationListener!= null) mDownloadNotificationListener.setDownloadStartButtons();
			running = true;
		}
	}
	
	@Override
	protected Boolean doInBackground(String... s) {
		return download(mUrl, mPath);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// The notification is redrawn only on the first change or when the value is a multiple of
		// 5, while the on-screen bar follows every change. Trace: 0→3 redraws and stores 3; 4 only
		// moves the bar; 5 redraws and stores 5.
		int progress = values[0];
		if(progress != mCurrentPercentage){
			if(progress % 5 == 0 || mCurrentPercentage == 0){
				mNotification.contentView.setProgressBar(R.id.status_progress, 100, progress, false);
				mNotificationManager.notify(tag, NOTIFICATION_ID, mNotification);
				mCurrentPercentage = progress;
			}
			if(mProgressBar != null) mProgressBar.setProgress(progress);
		}
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
		running = false;
		if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
		if(success){
			finishDownloadNotification();
			// A listener that opens a viewer may throw ActivityNotFoundException; that case
			// becomes a toast instead of a crash.
			try{
				Log.e("DOWNLOAD", mPath);
				if(mDownloadNotificationListener != null) mDownloadNotificationListener.setDownloadFinishButtons();
			}catch (android.content.ActivityNotFoundException anfe) {
				ActivityUtility.showShortToastMessage(mContext, "No Application Available to View Document");
			}
		}else{
			cancelDownloadForNotification(DOWNLOAD_FAILED);
			if(mDownloadNotificationListener  != null) mDownloadNotificationListener.setDownloadCancelButtons();
		}
	}
	
	@Override
    protected void onCancelled(Boolean result) {
		running = false;
		if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
        cancelDownloadForNotification(DOWNLOAD_CANCEL);
        if(mDownloadNotificationListener != null) mDownloadNotificationListener.setDownloadCancelButtons();
    }
	
	/**
	 * Replaces the ongoing progress notification, which has the same tag and ID, with an
	 * auto-cancelling "Download Finished" one that runs mResponderIntent when tapped.
	 */
	private void finishDownloadNotification(){
		mCurrentPercentage = 0;
		mNotificationManager.cancel(tag, NOTIFICATION_ID);
		if(mResponderIntent != null) mResponderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationUtility.showNotification(mContext, tag, NOTIFICATION_ID, mTitle, DOWNLOAD_FINISHED, mResponderIntent);
	}
		
	/**
	 * Picks the tap target in this order: open the file, then a document or info-booth detail
	 * screen chosen by what the tag contains, then the start screen. It must run before any
	 * publishProgress, because it sets mNotificationManager and first posts the progress
	 * notification.
	 */
	private void setupPendingIntentForNotification(String filePath){
		if(mLaunchDocument){
			mResponderIntent = ActivityUtility.getOpenDocumentIntent(filePath);
		}else if(tag.contains(Database.TABLES_INFO.TABLES.Documents.getObjectName())){
			mResponderIntent = getIntent("DocumentDetails"); 
		}else if(tag.contains(Database.TABLES_INFO.TABLES.InfoBooths.getObjectName())){
			mResponderIntent = getIntent("InfoBoothDetails"); 
		}else{
			mResponderIntent = new Intent(mContext, ApplicationStart.class);
		}
		// A detail screen that is not configured, or a tag whose ID cannot be read, opens the
		// start screen.
		if(mResponderIntent == null) mResponderIntent = new Intent(mContext, ApplicationStart.class);
		// FLAG_ONE_SHOT lets this PendingIntent fire only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, SENDER_REQUEST_CODE, mResponderIntent, PendingIntent.FLAG_ONE_SHOT);
		mNotification.contentIntent = pendingIntent;

		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(tag, NOTIFICATION_ID, mNotification);
	}
	
	/**
	 * Clears both notification IDs under this tag. mNotificationManager is still null if called
	 * before setup, for example when the URL is empty, and then the clearing is skipped. The
	 * message is posted only when the task was not cancelled.
	 */
	private void cancelDownloadForNotification(String message) {
		mCurrentPercentage = 0;
		if(mNotificationManager != null){
			mNotificationManager.cancel(tag, NOTIFICATION_ID);
			mNotificationManager.cancel(tag, NOTIFICATION_ID_CONNECTION);
		}
		if(!isCancelled()){
			Intent notificationIntent = null;
			if(tag.contains(Database.TABLES_INFO.TABLES.Documents.getObjectName())) notificationIntent = getIntent("DocumentDetails");
			else if(tag.contains(Database.TABLES_INFO.TABLES.InfoBooths.getObjectName())) notificationIntent = getIntent("InfoBoothDetails");
			else notificationIntent = new Intent(mContext, ApplicationStart.class);
			
			NotificationUtility.showNotification(mContext, tag, NOTIFICATION_ID, mTitle, message, notificationIntent);
		}
	}
	
	/**
	 * Tries a POST through the shared client with 5-second connect and read timeouts, streams the
	 * body to path plus the file extension plus ".temp", then renames it. It returns true only
	 * when the whole reported length was written and renamed; every exception is caught and turned
	 * into false after cleanup.
	 */
	private boolean download(String myUrl, String path) {
	    URL url;
		HttpURLConnection urlConnection = null;

	    try {
	    	Intent notificationIntent = NotificationUtility.getNotificationIntent(mContext, NotificationUtility.NOTIFICATION_GLOBAL_ANNOUNCEMENT);
	    		// This connecting notice uses the same tag and ID as the progress notification, so
	    		// setupPendingIntentForNotification replaces it.
	    		NotificationUtility.showNotification(mContext, tag, NOTIFICATION_ID, "File Download", "Please wait as we attempt to establish a connection with the file server.", notificationIntent); 
	    		HttpPost request = new HttpPost(myUrl);
	    		HttpParams httpParams = new BasicHttpParams();
	    		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);	// ms
	    		HttpConnectionParams.setSoTimeout(httpParams, 5000);			// ms
	    		request.setParams(httpParams);
	    		DefaultHttpClient httpClient = MyDefaultHttpClient.getMyDefaultHttpClient();
	    	HttpResponse response = httpClient.execute(request);
	    	InputStream in = null;
	    	long lengthOfFile = 0;
	    	String contentType = null;
	    	
	    	// A 405 to the POST from a host without "dralatix" in its name is retried as a
	    	// plain GET through HttpURLConnection.
	    	if(!request.getURI().getHost().toLowerCase().contains("dralatix") && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_BAD_METHOD){
	    		// The refused POST's answer is read to its end, so its connection is released.
	    		EntityUtils.consume(response.getEntity());
	    		url = new URL(myUrl);
	    		urlConnection = (HttpURLConnection) url.openConnection();
	    		urlConnection.setInstanceFollowRedirects(true);
	    		int responseCode = urlConnection.getResponseCode();
	    		// After redirects are followed, getURL() gives the final address, which is
	    		// reopened up to 10 more times while the code is not 200. A code that stays 503,
	    		// for example, makes 11 requests in total and then goes on to read the stream.
	    		int circuitBreaker = 0;
	    		while(responseCode != HttpURLConnection.HTTP_OK && circuitBreaker < 10){
	    			urlConnection.disconnect();
	    			urlConnection = (HttpURLConnection)urlConnection.getURL().openConnection();
	    			urlConnection.setInstanceFollowRedirects(true);
	    			responseCode = urlConnection.getResponseCode();
	    			circuitBreaker++;
	    		}
	    		// 4xx responses are client errors
	    		if(responseCode/100 == 4) {
	    			urlConnection.disconnect();
	    			throw new IOException();
	    		}
	    		
	    		in = urlConnection.getInputStream();
			    lengthOfFile = urlConnection.getContentLength();
			    contentType = urlConnection.getContentType();
		        if(!TextUtils.isEmpty(contentType)) contentType = ActivityUtility.getFileExtensionFromHeaderType(contentType);
		        else contentType = null;
	        }else{
		        if(response.getStatusLine().getStatusCode()/100 == 4) throw new IOException();
		        
			    Header[] headers = response.getHeaders("Content-Type");
				if(headers.length > 0) contentType = headers[0].getValue();
		        
		        if(contentType != null) contentType = ActivityUtility.getFileExtensionFromHeaderType(contentType);
		        else contentType = null;
		        
			    HttpEntity entity = response.getEntity();
		
			    in = entity.getContent();
			    lengthOfFile = entity.getContentLength();
	        }
	        
	        // The extension taken from the Content-Type header is appended only when the path does
	        // not already contain it. mPath keeps this final name, and the working file adds
	        // ".temp".
	        if(contentType != null && !path.contains(contentType)) path = path + contentType;
	        
	        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE); 
	    	notificationManager.cancel(NOTIFICATION_ID_CONNECTION);
	    	mPath = path;
	    	path = path + TEMP_EXTENSION;
	        
	        setupPendingIntentForNotification(mPath);
	        
	        /*
	         * Stream the data
             */
	        InputStream bis = new BufferedInputStream(in, BUFFER_SIZE);
	        File outputFile = new File(path);
	        FileOutputStream out = new FileOutputStream(outputFile);
			byte data[] = new byte[BUFFER_SIZE];
			int count = 0;
			int total = 0;
			
			if(!isCancelled()){
				// Each pass writes the chunk read on the previous pass and then reads the next
				// one. The first write is of 0 bytes, and the loop stops on -1 before writing.
				// Percent example: 512 of 2048 bytes gives 25.
				while (count != -1) {
					if(isCancelled()) break;
					out.write(data, 0, count);
					total += count;
					
					int percentage = (int) ((total / (float) lengthOfFile) * 100);
					publishProgress(percentage);
					count = bis.read(data, 0, BUFFER_SIZE);
				}
			}

			out.close();
			bis.close();
	        if(urlConnection != null) urlConnection.disconnect();
	        
			
			// A body whose length is not reported (-1) can never equal total, so it ends here too.
			// The partial file is deleted, and onPostExecute posts the failure.
			if (isCancelled() || total != lengthOfFile) {
				outputFile.delete();
				return false;
			}
			// Strips the ".temp" suffix to give the final file name; a failed rename is a failed
			// download.
			if(!outputFile.renameTo( new File(path.substring(0,path.length()-TEMP_EXTENSION.length())))) throw new IOException("Not renamed: " + path);
	    } catch (Exception e) {
	        e.printStackTrace();
	        downloadFailed();
	         
	        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE); 
	    	notificationManager.cancel(NOTIFICATION_ID_CONNECTION);
	    	return false;
	    }
	    return true;
	}

	/**
	 * Deletes the working file for the current mPath, which is the final name if the extension was
	 * already added.
	 */
	private void downloadFailed() {
		running = false;
		File file = new File(mPath + TEMP_EXTENSION);
		if(file.exists()) file.delete();
		cancelDownloadForNotification(DOWNLOAD_FAILED);
	}
	
	public String getUrl(){
		return mUrl;
	}
	
	public boolean isRunning(){
		return running;
	}
	
	/**
	 * Builds an intent for the detail class configured under key, with extras detail_key and ID.
	 * With type "Document" and tag "Document42", ID is 42. A missing class or a non-numeric ID is
	 * logged and gives null.
	 */
	private Intent getIntent(String key){
		QMDetailComponent component = QMActivity.getDetailComponent(key);
		if(component != null){
			try{
				Intent intent = new Intent(mContext, Class.forName(component.className));
				Bundle bundle = new Bundle();
				bundle.putString("detail_key", key);
				bundle.putLong("ID", Long.parseLong(tag.substring(type.length(), tag.length())));
				intent.putExtras(bundle);
				return intent;
			}catch (ClassNotFoundException e) {
	  	  		e.printStackTrace();
	  	  	}catch (Exception e) {
	  	  		e.printStackTrace();
	  	  	}
		}else{
			Log.d("QMActivity","Unable to find component details in xml");
		}
		return null;
    }
	
	/**
	 * Implemented by the activity passed in. Every call comes from onPreExecute, onPostExecute or
	 * onCancelled, which run on the main thread.
	 */
	public static interface DownloadNotificationListener{
		void setDownloadFinishButtons();
		void setDownloadStartButtons();
		void setDownloadCancelButtons();
	}
}
