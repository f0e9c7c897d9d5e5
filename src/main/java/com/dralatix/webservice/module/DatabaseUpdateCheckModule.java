package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server whether the current event context has content newer than the last update.
 */
public class DatabaseUpdateCheckModule extends WebServiceModule {

	private final String mLastUpdate;

	private DatabaseUpdateCheckModule(String lastUpdate) {
		mLastUpdate = lastUpdate;
	}

	/**
	 * The callback's bundle is non-null only when an update is available; with keep true a check
	 * that could not be sent is kept for WebServiceCacheService.
	 */
	public static void startUpdateCheck(WebService pWebService, String lastUpdate, boolean keep) {
		pWebService.requestAsynchronously(METHOD_TYPES.DATABASE_UPDATE_CHECK, new DatabaseUpdateCheckModule(lastUpdate), keep);
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		// The context name is read when the request is built on the worker thread, not when the
		// check is started.
		Object[] params = { User.getUserAuthenticationToken(), DatabaseInfo.getCurrentContextName("Default"), mLastUpdate };
		return new RequestBundle(METHOD_NAMES.DATABASE_UPDATE_CHECK, methodType, "", params);
	}

	@Override
	public void handleResponse(int pMethodType, JSONObject pResponse, WebServiceCallback pWebServiceCallback, Bundle pBundle)
			throws JSONException {
		if (pResponse.has(IS_ERROR)) {
			pWebServiceCallback.webServiceFail(pResponse.get(IS_ERROR).toString(), pBundle);
		} else {
			// The list is always null and the answer lies in the bundle: callers test the bundle
			// for null. A missing "updateAvailable" throws JSONException, which ends in
			// webServiceFail.
			pWebServiceCallback.webServiceCallback(null, pResponse.getBoolean("updateAvailable") ? pBundle : null);
		}
	}
}
