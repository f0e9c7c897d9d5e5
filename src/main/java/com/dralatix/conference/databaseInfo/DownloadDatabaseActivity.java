/*
 * Checks the server for a newer database and, if there is one, downloads it and swaps it in. The
 * screen closes when the work is done or on any failure. onCreate starts the check with the stored
 * last-update timestamp. A non-null result bundle then leads to startUpdate, which downloads into
 * a path built from the current context name. Download callbacks show the progress dialog, update
 * it through updateProgress, and on completion swap the database, dismiss the dialog and finish.
 * The dialog is created on its first show by onCreateDialog and kept in progressDialog, where
 * updateProgress finds its views.
 */
package com.dralatix.conference.databaseInfo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.DatabaseUpdateCheckModule;
import com.dralatix.webservice.module.DatabaseUpdateModule;

import java.util.ArrayList;

public class DownloadDatabaseActivity extends QMActivity {
	/**
	 * Set when DIALOG_DB_UPDATE is first created. updateProgress reads its message, bar and
	 * percentage views from it.
	 */
	private Dialog progressDialog = null;
	
	/**
	 * Passed to showDialog and dismissDialog. onCreateDialog builds the dialog the first time it
	 * is shown, and onPrepareDialog runs on every show.
	 */
	private static final int DIALOG_DB_UPDATE = 1;
	private static final int DIALOG_UPDATING = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.download_database);

	    checkForUpdate();
	}
	
	private void startUpdate(){
		// Progress and completion come through the module's progress interface; a failed download
		// closes the screen.
		WebService ws = new JSONRPCWebService(new WebServiceCallback() {
			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
				DownloadDatabaseActivity.this.finish();
			}
			
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> lists,
					Bundle bundle) {
				
			}
		});
		// Start shows the dialog, progress updates it, and either completion callback finishes the
		// activity.
		DatabaseUpdateModule.DatabaseUpdateProgressInterface cb = new DatabaseUpdateModule.DatabaseUpdateProgressInterface() {
			
			@Override
			public void onDatabaseUpdateCompleted() {
				DownloadDatabaseActivity.this.finish();
			}

			@Override
			public void onDatabaseUpdateProgress(DatabaseUpdateModule.UPDATE_STATUS status, int progress) {
				// TODO - localize this text
				updateProgress("Initializing...", progress);

			}
			
			@Override
			public void onDatabaseDownloadCompleted(String dbPath, String dbCtxName) {
				// The downloaded file is swapped in under the same context name it was downloaded
				// for. The dialog is dismissed before the screen finishes.
				Database.swapDatabase(dbPath, dbCtxName);
				dismissDialog(DIALOG_DB_UPDATE);
				DownloadDatabaseActivity.this.finish();
			}
			
			@Override
			public void onDatabaseDownloadStart() {
				// showDialog is posted to the UI thread because this callback may arrive on
				// another thread.
				DownloadDatabaseActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						showDialog(DownloadDatabaseActivity.DIALOG_DB_UPDATE);
			        }
				});
			}
		};
		
		// Uses the currently chosen event's context, or "Default" when none is set.
		String dbContext = DatabaseInfo.getCurrentContextName("Default");
		// The temporary name is an underscore, the context, then ConferenceDB.db. For example,
		// context "Default" gives "_DefaultConferenceDB.db", resolved by getDbPath for that
		// context.
		String tempDBFile = Database.getDbPath("_" + dbContext + "ConferenceDB.db", dbContext);
		// The same last-server-update value used by the check is sent again here, as a string.
		String lastUpdateTimestamp = String.valueOf(Database.getLastServerUpdate(this));
		DatabaseUpdateModule.startDownload(ws, cb, lastUpdateTimestamp, "", tempDBFile);
	}
	
	/**
	 * {@link #checkForUpdate()} - If we are able to update then start update module
	 */
	private void checkForUpdate(){
		WebService ws = new JSONRPCWebService(new WebServiceCallback() {
			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
				DownloadDatabaseActivity.this.finish();
			}
			
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> lists,
					Bundle bundle) {
				// A non-null bundle is taken to mean an update is available; anything else closes
				// the screen with no download.
				if(bundle != null){
					startUpdate();
				} else {
					DownloadDatabaseActivity.this.finish();
				}
			}
		});
		String lastUpdateTimestamp = String.valueOf(Database.getLastServerUpdate(this));
		DatabaseUpdateCheckModule.startUpdateCheck(ws, lastUpdateTimestamp, true);
		
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

	}

	@Override
	protected void styleViews() {
		
	}

	@Override
	protected void bindContents() {
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    switch(id) {
	    	case DIALOG_DB_UPDATE:
	    		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    		View layout = inflater.inflate(R.layout.dialog_db_update,(ViewGroup) findViewById(R.id.dialogRoot));
	            
	    		progressDialog = ActivityUtility.getAlertDialogBuilder(this)
	                    .setView(layout)
	                    .create();
	    		// Touches outside the dialog don't close it while the download runs.
	    		progressDialog.setCanceledOnTouchOutside(false);
	    		
	    		dialog = progressDialog;
	    		break;
	    	default:
	            // Other ids are left to the platform's default handling.
	            dialog = super.onCreateDialog(id);
	            break;
	    }
	    return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	
		switch(id) {
			case DIALOG_DB_UPDATE:
				// The maximum is reset to 100 each time the dialog is shown, matching the
				// percentage scale used by updateProgress.
				ProgressBar uProgressBar = (ProgressBar) dialog.findViewById(R.id.dialogProgressBar);
		        uProgressBar.setMax(100);
		        break;
		}
	}
	
	/**
	 * {@link #updateProgress()} - Updates the progress dialog with the updateText and percentage
	 * 
	 */
	public void updateProgress(final String updateText, final int percentage) {
		// we want this updated on the UI thread
		runOnUiThread(new Runnable() {
			public void run() {
				TextView messageTextView = (TextView) progressDialog.findViewById(R.id.dialogMessage);
				TextUtility.setText(messageTextView, updateText);
				
		        ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.dialogProgressBar);
		        View progressTextLayout = progressDialog.findViewById(R.id.dialogProgressTextLayout);
		        TextView percentageTextView = (TextView) progressDialog.findViewById(R.id.dialogPercentage);
		           
		        // A negative value hides the bar and the percentage text but keeps the message.
		        // Values of 100 or more are capped at 99: 45 shows 45%, while 100 shows 99%, so
		        // the bar never reads complete before the completion callback closes the screen.
		        if(percentage >= 0){
		        	int percentToDisplay = percentage;
		        	if(percentToDisplay >= 100){
		        		percentToDisplay = 99;
		        	}
		            progressBar.setProgress(percentToDisplay);
		            TextUtility.setText(percentageTextView, percentToDisplay + "%");
		            progressBar.setVisibility(View.VISIBLE);
		            progressTextLayout.setVisibility(View.VISIBLE);
		        } else {
		        	progressBar.setVisibility(View.GONE);
		        	progressTextLayout.setVisibility(View.GONE);
		        }
	        }
		});
    }
}
