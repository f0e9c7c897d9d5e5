package com.dralatix.webservice;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.dralatix.quickstart.activerecord.Database;

import java.io.IOException;

/**
 * Sends the requests that JSONRPCWebService kept while the server was out of reach, on a worker
 * thread, and drops each one that got an answer; the rest stay for the next start.
 */
public class WebServiceCacheService extends Service {

	private static final String TAG = WebServiceCacheService.class.getSimpleName();

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = Database.getInstance(WebServiceCacheService.this, "UserInfoDB.db");
				// Ordered by _id, so kept requests go out in the order they were kept.
				Cursor kept = db.query(JSONRPCWebService.CACHE_TABLE, null, null, null, null, null, "_id");
				while (kept.moveToNext()) {
					try {
						// The answer body is not read: any 200 reply drops the row, even one whose
						// result carries an error.
						JSONRPCWebService.send(kept.getString(kept.getColumnIndexOrThrow("request")));
						db.delete(JSONRPCWebService.CACHE_TABLE, "_id = ?", new String[] { kept.getString(0) });
					} catch (IOException e) {
						Log.e(TAG, "Kept request not sent", e);
					}
				}
				kept.close();
				// stopSelf(startId) stops the service only if no later start came in; a later
				// start runs its own pass.
				stopSelf(startId);
			}
		}).start();
		// Not restarted after the process is killed; the rows wait for the next start.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
