/*
 * The right header button's label is the screen's only download state. bindContents picks Open or
 * Download from whether the file exists, the click handler branches on the label, and the
 * setDownload*Buttons methods only relabel it. The activity itself is handed to each
 * FileDownloadAsyncTask, together with the progress bar and the target path.
 */
package com.dralatix.conference.document;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.Document;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.FileDownloadAsyncTask;

import java.io.File;

/**
 * One document (the "ID" extra): title and description; the header's right button downloads it
 * into the app's files, stops a running download, or opens the downloaded file.
 */
public class DocumentDetailsActivity extends QMActivity implements FileDownloadAsyncTask.DownloadNotificationListener {

	private static final String DOWNLOAD = "Download", CANCEL = "Cancel", OPEN = "Open";

	private Document mDocument;
	private String mPath;
	private ProgressBar mProgressBar;
	private FileDownloadAsyncTask mDownload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.document_details);
		mDocument = new Document(getIntent().getLongExtra("ID", 0));
		// The file is named after the last path segment of the document's URL, e.g. a URL ending
		// in "/docs/guide.pdf" gives "<files dir>/guide.pdf". Documents whose URLs end in the same
		// name map to the same path.
		mPath = new File(getFilesDir(), Uri.parse(mDocument.getString(Document.DocumentUrl)).getLastPathSegment()).getPath();
		// setupActivity runs before bindContents, so the progress bar is found before any download
		// can be started.
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mProgressBar = (ProgressBar) findViewById(R.id.documentProgressBar);
	}

	@Override
	protected void bindContents() {
		((TextView) findViewById(R.id.documentTitle)).setText(mDocument.getString(Document.Title));
		((TextView) findViewById(R.id.documentDescription)).setText(mDocument.getString(Document.Description));
		// Existence alone decides the label: any file at mPath shows Open, otherwise Download.
		if (new File(mPath).exists()) {
			setDownloadFinishButtons();
		} else {
			setDownloadCancelButtons();
		}
	}

	@Override
	protected void styleViews() {
	}

	@Override
	public void onRightMiddleBarButtonClick(Context c, String word) {
		String title = mDocument.getString(Document.Title);
		// Download builds and starts a new task. Cancel stops the task held in mDownload. Any
		// other label, which is Open, opens the file.
		if (DOWNLOAD.equals(word)) {
			mDownload = new FileDownloadAsyncTask(this, false, "Downloading " + title, title,
					mDocument.getString(Document.DocumentUrl), mPath, "Document" + mDocument.getId(), mProgressBar);
			mDownload.execute();
		} else if (CANCEL.equals(word)) {
			// mDownload is set only by the Download branch, so Cancel relies on a download having
			// been started on this activity instance; cancel(true) may interrupt the worker
			// thread.
			mDownload.cancel(true);
		} else {
			try {
				// ActivityNotFoundException means no installed app handles the open intent; a
				// toast is shown instead.
				startActivity(ActivityUtility.getOpenDocumentIntent(mPath));
			} catch (ActivityNotFoundException e) {
				ActivityUtility.showShortToastMessage(this, "No Application Available to View Document");
			}
		}
	}

	public void setDownloadStartButtons() {
		rightMiddleBarButton.setText(CANCEL);
	}

	public void setDownloadFinishButtons() {
		rightMiddleBarButton.setText(OPEN);
	}

	public void setDownloadCancelButtons() {
		rightMiddleBarButton.setText(DOWNLOAD);
	}
}
