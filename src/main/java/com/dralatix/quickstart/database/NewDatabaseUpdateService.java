/*
 * Runs one update check per start. If Database.swapDatabase returns false, it stops straight away.
 * Otherwise it sends the last server update value to DatabaseUpdateCheckModule and stops itself
 * with that start's id in both the success and the failure callback. Only a success that carries a
 * non-null bundle sets the preference flag.
 */
package com.dralatix.quickstart.database;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.DatabaseUpdateCheckModule;

import java.util.ArrayList;

/**
 * Asks the server whether the current event has content newer than its database; when it has,
 * records the request "shouldDBJSONUpdateRequest" that the start screen acts on when it starts.
 */
public class NewDatabaseUpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (!Database.swapDatabase()) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		DatabaseUpdateCheckModule.startUpdateCheck(new JSONRPCWebService(new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
				if (bundle != null) {
					QMSharedPreferenceUtility.putBooleanSharedPreferences(NewDatabaseUpdateService.this,
							"shouldDBJSONUpdateRequest", true);
				}
				stopSelf(startId);
			}

			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
				stopSelf(startId);
			}
		}), String.valueOf(Database.getLastServerUpdate(this)), false);
		// Not sticky: if the system kills the service, it is not restarted to repeat the check.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
