package com.dralatix.webservice.module;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.jsonrpc.MyDefaultHttpClient;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the current event context's content that downloadDeltaDB names (SQL statements, one a
 * line) and writes it into a new ConferenceDB file with its update time. The progress interface
 * is called on the main thread, in order; a failed download goes to webServiceFail.
 */
public class DatabaseUpdateModule extends WebServiceModule {

	private static final String TAG = DatabaseUpdateModule.class.getSimpleName();

	public interface DatabaseUpdateProgressInterface {
		/** Nothing newer than the last update: nothing is downloaded. */
		public void onDatabaseUpdateCompleted();

		public void onDatabaseUpdateProgress(UPDATE_STATUS status, int progress);

		/** The new database file is written at dbPath for the context dbCtxName. */
		public void onDatabaseDownloadCompleted(String dbPath, String dbCtxName);

		public void onDatabaseDownloadStart();
	}

	public static enum UPDATE_STATUS {
		DOWNLOADING
	}

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final DatabaseUpdateProgressInterface mProgress;
	private final String mLastUpdate;
	private final String mDbPath;
	/**
	 * Read once at construction, so the request and onDatabaseDownloadCompleted name the same
	 * context even if it changes meanwhile.
	 */
	private final String mDbCtxName = DatabaseInfo.getCurrentContextName("Default");

	private DatabaseUpdateModule(DatabaseUpdateProgressInterface progress, String lastUpdate, String dbPath) {
		mProgress = progress;
		mLastUpdate = lastUpdate;
		mDbPath = dbPath;
	}

	/**
	 * Writes the content newer than lastUpdate into a new database file at dbPath. The server's
	 * downloadDeltaDB takes no further parameter, so dbName is not sent.
	 */
	public static void startDownload(WebService pWebService, DatabaseUpdateProgressInterface progress, String lastUpdate,
			String dbName, String dbPath) {
		pWebService.requestAsynchronously(METHOD_TYPES.DATABASE_UPDATE, new DatabaseUpdateModule(progress, lastUpdate, dbPath), false);
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		Object[] params = { User.getUserAuthenticationToken(), mDbCtxName, mLastUpdate };
		return new RequestBundle(METHOD_NAMES.DATABASE_UPDATE, methodType, "", params);
	}

	@Override
	public void handleResponse(int pMethodType, JSONObject pResponse, WebServiceCallback pWebServiceCallback, Bundle pBundle)
			throws JSONException {
		if (pResponse.has(IS_ERROR)) {
			pWebServiceCallback.webServiceFail(pResponse.get(IS_ERROR).toString(), pBundle);
			return;
		}
		long lastUpdate = pResponse.getLong("lastUpdate");
		// mLastUpdate is a decimal number in the server's unit; equal counts as up to date, e.g.
		// 500 against 500 downloads nothing.
		if (lastUpdate <= Long.parseLong(mLastUpdate)) {
			// Every progress call is posted to the main looper, so the interface sees them in
			// posting order.
			mMainHandler.post(new Runnable() {
				public void run() {
					mProgress.onDatabaseUpdateCompleted();
				}
			});
			return;
		}
		mMainHandler.post(new Runnable() {
			public void run() {
				mProgress.onDatabaseDownloadStart();
			}
		});
		try {
			// Download and write both run on the request's worker thread; only the notices are
			// posted.
			write(download(pResponse.getString("url")), lastUpdate);
		} catch (IOException | SQLException e) {
			Log.e(TAG, "Update not written to " + mDbPath, e);
			// Unlike the progress calls, webServiceFail runs on the worker thread.
			pWebServiceCallback.webServiceFail(e.getMessage(), pBundle);
			return;
		}
		// Posted only after the transaction has ended and the database is closed.
		mMainHandler.post(new Runnable() {
			public void run() {
				mProgress.onDatabaseDownloadCompleted(mDbPath, mDbCtxName);
			}
		});
	}

	/**
	 * The content at url, reporting the percent received.
	 */
	private String download(String url) throws IOException {
		HttpResponse response = MyDefaultHttpClient.getMyDefaultHttpClient().execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new HttpResponseException(response.getStatusLine().getStatusCode(), url);
		}
		HttpEntity entity = response.getEntity();
		long length = entity.getContentLength();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		InputStream in = entity.getContent();
		byte[] buffer = new byte[8192];
		// read answers -1 at the end of the stream, which ends the loop.
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			content.write(buffer, 0, n);
			// For example, 40960 of 102400 bytes gives 40.
			final int percent = (int) (100 * content.size() / length);
			// One post per buffer read, so a large download posts many progress calls.
			mMainHandler.post(new Runnable() {
				public void run() {
					mProgress.onDatabaseUpdateProgress(UPDATE_STATUS.DOWNLOADING, percent);
				}
			});
		}
		in.close();
		// The whole content is held in memory, then decoded as UTF-8.
		return content.toString("UTF-8");
	}

	/**
	 * A new database file at mDbPath from the schema, the statements and the update time.
	 */
	private void write(String statements, long lastUpdate) {
		// The old file is deleted first so Database.create starts from an empty file.
		SQLiteDatabase.deleteDatabase(new File(mDbPath));
		SQLiteDatabase db = Database.create(Globals.context, mDbPath, Database.CONFERENCE_DB);
		// One transaction: either all statements and the update row are kept, or none.
		db.beginTransaction();
		try {
			// Each line is one statement and blank lines are skipped; a statement cannot span
			// lines.
			for (String statement : statements.split("\n")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
			// Stored in the same transaction, so a file that has the rows also carries the time
			// they came from.
			db.execSQL("INSERT INTO serverupdate (lastUpdate) VALUES (?)", new Object[] { lastUpdate });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Closed in finally, so a failed write releases the file too.
			db.close();
		}
	}
}
